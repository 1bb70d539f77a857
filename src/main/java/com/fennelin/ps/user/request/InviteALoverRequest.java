package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.InviteALoverCodeResponse;

/**
 * 请求配对邀请码，邀请另一半（mobile）用它来配对
 */
public class InviteALoverRequest extends BaseRequest {

	public InviteALoverRequest(String mobile) {
		String url = LockScreenContext.ApiHost.DO_INVITE_ALOVER;
		String mobileParams = "&mobile=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(mobile));
		this.requestUrl = url + getAppParams() + mobileParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		return parseGson(data, InviteALoverCodeResponse.class);
	}
}
