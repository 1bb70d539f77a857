package com.qq.e.ads;

/**
 * Stand-in for the Tencent GDT SDK's banner listener (not served).
 */
public interface AdListener {

	void onAdReceiv();

	void onAdExposure();

	void onBannerClosed();

	void onNoAd(int code);

	void onNoAd();

	void onAdClicked();
}
