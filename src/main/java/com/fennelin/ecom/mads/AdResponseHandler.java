package com.fennelin.ecom.mads;

/**
 * 广告服务器请求(AdServerAccess)的结果回调，在主线程调用。
 */
public interface AdResponseHandler {

	public void processResponse(String response);

	public void processError(String error, Throwable e);
}
