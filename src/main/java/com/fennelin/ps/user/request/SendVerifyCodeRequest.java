package com.fennelin.ps.user.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.CommonResponse;

/**
 * 发送验证码（注册或找回密码）
 */
public class SendVerifyCodeRequest extends BaseRequest {

	public SendVerifyCodeRequest(String phone, int type) {
		String url = LockScreenContext.ApiHost.DO_SEND_VERIFY_CODE;
		String phoneParams = "&phone=" + encode(LockScreenContext.PhoneIdUtil.getPhoneId(phone));
		String typeParams = "&type=" + type;
		this.requestUrl = url + getAppParams() + phoneParams + typeParams;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		return parseGson(data, CommonResponse.class);
	}
}
