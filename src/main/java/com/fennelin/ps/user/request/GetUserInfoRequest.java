package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.UserInfoResponse;

/**
 * 获取用户自己和另一半的资料，并更新到本地
 */
public class GetUserInfoRequest extends BaseRequest {
	private String password;

	public GetUserInfoRequest(String phone, String password, String loginId) {
		this.password = password;
		String url = LockScreenContext.ApiHost.DO_GETUSERINO;
		String phoneParams = "&phone=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(phone));
		String pwdParams = "&password=" + encode(password);
		String loginParams = "&loginID=" + encode(loginId);
		this.requestUrl = url + getAppParams() + phoneParams + pwdParams + loginParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		UserInfoResponse response = parseGson(data, UserInfoResponse.class);
		LoginRequest.saveLoginUser(response, password);
		return response;
	}
}
