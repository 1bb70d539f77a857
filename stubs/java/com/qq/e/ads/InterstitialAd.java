package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent GDT SDK's InterstitialAd (not served): loadAd reports the ad received on the
 * main thread when an app id and position id are given ("fail" otherwise); the popup reports exposure,
 * closing it reports back.
 */
public class InterstitialAd {

	private final String appId;
	private final String posId;
	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity, String appId, String posId) {
		this.appId = appId;
		this.posId = posId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (AdView.isEmpty(appId) || AdView.isEmpty(posId)) {
					listener.onFail();
				} else {
					listener.onAdReceive();
				}
			}
		});
	}

	public void showAsPopupWindown() {
		if (listener != null) {
			listener.onExposure();
		}
	}

	public void closePopupWindow() {
		if (listener != null) {
			listener.onBack();
		}
	}
}
