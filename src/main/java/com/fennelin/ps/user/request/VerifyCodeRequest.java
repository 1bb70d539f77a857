package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.user.beans.VerifyCodeResponse;

/**
 * 校验验证码（注册或找回密码），成功时返回用户ID
 */
public class VerifyCodeRequest extends BaseRequest {

	public VerifyCodeRequest(String phone, String code, int type) {
		String url = LockScreenContext.ApiHost.DO_VERIFY_INVITE_CODE;
		String phoneParams = "&phone=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(phone));
		String codeParams = "&code=" + encode(code);
		String typeParams = "&type=" + type;
		this.requestUrl = url + getAppParams() + phoneParams + codeParams + typeParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		return parseGson(data, VerifyCodeResponse.class);
	}
}
