package com.fennelin.ecom.mads;

/**
 * 当广告请求成功、请求失败、点击广告等事件的处理接口。
 * 
 */
public interface AdSwitchListener {

	public void onReceiveAd();

	public void onFailedToReceiveAd();
	
	public void onClick();
	
	public void onShowAd();
}
