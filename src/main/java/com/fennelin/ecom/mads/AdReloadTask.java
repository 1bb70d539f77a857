package com.fennelin.ecom.mads;

import java.lang.ref.WeakReference;

/**
 * 横幅广告的定时刷新：到时让 AdView 重新请求广告。
 */
public class AdReloadTask implements Runnable {

	private final WeakReference<AdView> adViewRef;

	public AdReloadTask(AdView adView) {
		adViewRef = new WeakReference<AdView>(adView);
	}

	@Override
	public void run() {
		AdView adView = adViewRef.get();
		if (adView != null) {
			adView.loadAd();
		}
	}
}
