package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.SettingPasswordResponse;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.client.UserInfoClient;

/**
 * 设置密码（注册或找回密码的最后一步），成功后该用户即为登录状态
 */
public class SettingPasswordRequest extends BaseRequest {
	private String phone;
	private String password;

	public SettingPasswordRequest(int id, String phone, String password) {
		this.phone = phone;
		this.password = password;
		String url = LockScreenContext.ApiHost.DO_SETTING_PASSWORD;
		String idParams = "&id=" + id;
		String phoneParams = "&phone=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(phone));
		String pwdParams = "&password=" + encode(password);
		this.requestUrl = url + getAppParams() + idParams + phoneParams + pwdParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		SettingPasswordResponse response = parseGson(data, SettingPasswordResponse.class);
		if (response != null && response.status == LockScreenContext.ResponseStatus.SUCCESS) {
			UserInfoClient client = UserInfoClient.getInstance();
			if (client.getLocalUserInfo(phone) == null) {
				UserInfo userInfo = new UserInfo();
				userInfo.id = response.id;
				userInfo.setPhone(phone);
				userInfo.password = password;
				userInfo.loginID = response.loginID;
				userInfo.isLogin = true;
				userInfo.time = System.currentTimeMillis();
				client.getDB().insertUserInfo(userInfo);
			} else {
				client.getDB().updatePassword(phone, password);
				client.getDB().updateSessionId(phone, response.loginID);
			}
		}
		return response;
	}
}
