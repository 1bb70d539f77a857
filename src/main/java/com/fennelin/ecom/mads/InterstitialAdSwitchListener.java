package com.fennelin.ecom.mads;

/**
 * 插屏广告适配器(InterstitialAdAdapter)向使用者回报的事件。
 */
public interface InterstitialAdSwitchListener {

	public void onReceiveAd();

	public void onFailedToReceiveAd();

	public void onClick();

	public void onAdDismiss();

	public void onShowAd();
}
