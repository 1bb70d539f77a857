package com.fennelin.ecom.mads;

/**
 * 单个广告的事件监听：收到广告、未收到广告、点击、关闭、展示。
 */
public interface AdListener {

	public void onReceiveAd(Ad ad);

	public void onFailedToReceiveAd(Ad ad);

	public void onClick(Ad ad);

	public void onAdDismiss(Ad ad);

	public void onShowAd();
}
