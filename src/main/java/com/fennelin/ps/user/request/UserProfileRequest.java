package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.client.UserInfoClient;

/**
 * 完善个人资料，成功后更新本地资料
 */
public class UserProfileRequest extends BaseRequest {
	private UserInfo user;

	public UserProfileRequest(UserInfo user) {
		this.user = user;
		String url = LockScreenContext.ApiHost.DO_PERFECT_USER_PROFILE;
		StringBuffer buff = new StringBuffer(url).append(getAppParams());
		buff.append("&id=").append(user.id);
		buff.append("&phone=").append(encode(user.getPhoneId()));
		buff.append("&name=").append(encode(user.name));
		buff.append("&gender=").append(user.gender);
		buff.append("&icon=").append(encode(user.icon));
		buff.append("&city=").append(encode(user.city));
		buff.append("&lat=").append(user.lat);
		buff.append("&lon=").append(user.lon);
		this.requestUrl = buff.toString();
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		CommonResponse response = parseGson(data, CommonResponse.class);
		if (response != null && response.status == LockScreenContext.ResponseStatus.SUCCESS) {
			UserInfoClient.getInstance().getDB().updateUserInfoWithCheck(user);
		}
		return response;
	}
}
