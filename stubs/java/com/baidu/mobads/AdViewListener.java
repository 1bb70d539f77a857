package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu Mobads SDK's banner listener (not served).
 */
public interface AdViewListener {

	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdSwitch();

	void onVideoClickAd();

	void onVideoClickClose();

	void onVideoClickReplay();

	void onVideoError();

	void onVideoFinish();

	void onVideoStart();
}
