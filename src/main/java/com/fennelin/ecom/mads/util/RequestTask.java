package com.fennelin.ecom.mads.util;

import com.fennelin.ecom.mads.AsyncTaskEx;

import java.util.Map;

/**
 * 向服务器提交表单：send({url, 参数Map, 是否同步})，不同步时在后台线程提交。
 */
public class RequestTask extends AsyncTaskEx<Object, Void, Boolean> {

	public void send(Object[] args) {
		if (Boolean.TRUE.equals(args[2])) {
			doInBackground(args);
		} else {
			execute(args);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(Object... args) {
		try {
			return HttpUtils.postForm((String) args[0], (Map<String, String>) args[1]);
		} catch (Exception e) {
			LogUtils.e("RequestTask", "post " + args[0], e);
			return false;
		}
	}
}
