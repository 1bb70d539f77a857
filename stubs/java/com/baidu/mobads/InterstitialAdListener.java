package com.baidu.mobads;

/**
 * Stand-in for the Baidu Mobads SDK's interstitial listener (not served).
 */
public interface InterstitialAdListener {

	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
