package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.UserInfoResponse;

/**
 * 用邀请人（targetPhone）给的邀请码进行配对，成功后保存另一半的资料
 */
public class MatchInvitorRequest extends BaseRequest {

	public MatchInvitorRequest(String targetPhone, String inviteCode) {
		String url = LockScreenContext.ApiHost.DO_MATCH_INVITOR;
		String phoneParams = "&targetPhone=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(targetPhone));
		String codeParams = "&inviteCode=" + encode(inviteCode);
		this.requestUrl = url + getAppParams() + phoneParams + codeParams;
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
