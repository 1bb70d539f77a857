package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.client.UserInfoClient;

/**
 * 退出登录，成功后本地记为未登录并清除loginID
 */
public class LoginOutRequest extends BaseRequest {

	public LoginOutRequest(String loginID) {
		String url = LockScreenContext.ApiHost.DO_LOGIN_OUT;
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
			UserInfo userInfo = UserInfoClient.getInstance().getLocalUserInfo();
			if (userInfo != null) {
				UserInfoClient.getInstance().getDB().doLoginOut(userInfo.getPhone(), null);
			}
		}
		return response;
	}
}
