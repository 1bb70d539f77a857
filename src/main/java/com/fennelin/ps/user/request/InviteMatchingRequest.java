package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.UserInfoResponse;

/**
 * 用对方手机号和配对码创建一对关系，成功后保存另一半的资料
 */
public class InviteMatchingRequest extends BaseRequest {

	public InviteMatchingRequest(String mobile, String matchCode) {
		String url = LockScreenContext.ApiHost.DO_INVITE_MATCHING;
		String mobileParams = "&mobile=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(mobile));
		String codeParams = "&matchCode=" + encode(matchCode);
		this.requestUrl = url + getAppParams() + mobileParams + codeParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		UserInfoResponse response = parseGson(data, UserInfoResponse.class);
		OtherHalfRequest.saveOtherHalf(response);
		return response;
	}
}
