package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.user.client.UserInfoClient;

/**
 * 解除配对，成功后删除本地的另一半资料
 */
public class UnBindRequest extends BaseRequest {

	public UnBindRequest(String loginID) {
		String url = LockScreenContext.ApiHost.DO_UNBIND;
		this.requestUrl = url + getAppParams() + "&loginID=" + encode(loginID);
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		CommonResponse response = parseGson(data, CommonResponse.class);
		if (response != null && response.status == LockScreenContext.ResponseStatus.SUCCESS) {
			UserInfoClient.getInstance().unbindMatcherInfo();
		}
		return response;
	}
}
