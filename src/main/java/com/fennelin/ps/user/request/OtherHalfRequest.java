package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.UserInfoResponse;
import com.fennelin.ps.user.client.UserInfoClient;

/**
 * 获取另一半的资料，并保存到本地
 */
public class OtherHalfRequest extends BaseRequest {

	public OtherHalfRequest() {
		this.requestUrl = LockScreenContext.ApiHost.DO_OTHER_HALF + getAppParams();
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		UserInfoResponse response = parseGson(data, UserInfoResponse.class);
		saveOtherHalf(response);
		return response;
	}

	/**
	 * 服务器返回成功且带有另一半资料时，保存到本地
	 */
	static void saveOtherHalf(UserInfoResponse response) {
		if (response != null && response.status == LockScreenContext.ResponseStatus.SUCCESS
				&& response.matchUserInfo != null) {
			UserInfoClient.getInstance().doSaveOtherHalfCache(response.matchUserInfo);
		}
	}
}
