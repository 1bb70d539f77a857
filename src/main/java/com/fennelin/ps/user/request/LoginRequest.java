package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.beans.UserInfoResponse;
import com.fennelin.ps.user.client.UserInfoClient;
import com.fennelin.ps.user.db.UserInfoDatabase;

/**
 * 登录，成功后把用户（和另一半）的资料存到本地，并记为登录状态
 */
public class LoginRequest extends BaseRequest {
	private String password;

	public LoginRequest(String phone, String password, double lat, double lon, String city) {
		this.password = password;
		String url = LockScreenContext.ApiHost.DO_LOGIN_ACTION;
		String phoneParams = "&phone=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(phone));
		String pwdParams = "&password=" + encode(password);
		String locParams = "&lat=" + lat + "&lon=" + lon + "&city=" + encode(city);
		this.requestUrl = url + getAppParams() + phoneParams + pwdParams + locParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		UserInfoResponse response = parseGson(data, UserInfoResponse.class);
		saveLoginUser(response, password);
		return response;
	}

	/**
	 * 服务器返回成功时，保存登录用户和另一半的资料
	 */
	static void saveLoginUser(UserInfoResponse response, String password) {
		if (response == null || response.status != LockScreenContext.ResponseStatus.SUCCESS
				|| response.userInfo == null) {
			return;
		}
		UserInfoDatabase db = UserInfoClient.getInstance().getDB();
		UserInfo userInfo = response.userInfo;
		userInfo.loginID = response.loginID;
		userInfo.password = password;
		userInfo.isLogin = true;
		userInfo.time = System.currentTimeMillis();
		db.insertUserInfo(userInfo);
		if (response.matchUserInfo != null) {
			db.insertMatchUser(response.matchUserInfo);
		}
	}
}
