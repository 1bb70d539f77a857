package com.qq.e.ads;

/**
 * Stand-in for the Tencent GDT SDK's interstitial listener (not served).
 */
public interface InterstitialAdListener {

	void onFail(int code);

	void onFail();

	void onBack();

	void onAdReceive();

	void onExposure();

	void onClicked();
}
