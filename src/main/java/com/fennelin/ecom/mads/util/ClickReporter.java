package com.fennelin.ecom.mads.util;

import com.fennelin.ecom.mads.AsyncTaskEx;

import org.apache.http.client.HttpClient;

/**
 * 广告点击计费：在后台请求点击链接。
 */
public class ClickReporter extends AsyncTaskEx<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		HttpClient client = HttpUtils.createHttpClient();
		try {
			client.execute(HttpUtils.createGet(params[0]));
		} catch (Exception e) {
			LogUtils.e("ClickReporter", "report " + params[0], e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
