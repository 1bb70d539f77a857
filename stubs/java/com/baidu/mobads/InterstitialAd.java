package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu Mobads SDK's InterstitialAd (not served): loadAd reports ready on the main thread
 * when an app sid and sec are set (a failure otherwise); showAd reports the ad presented.
 */
public class InterstitialAd {

	private static String appSid;
	private static String appSec;

	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context, AdSize size, String adPlaceId) {
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		final boolean configured = !AdView.isEmpty(appSid) && !AdView.isEmpty(appSec);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = configured;
				if (listener == null) {
					return;
				}
				if (configured) {
					listener.onAdReady();
				} else {
					listener.onAdFailed("no appsid/appsec");
				}
			}
		});
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		if (ready && listener != null) {
			listener.onAdPresent();
		}
	}
}
