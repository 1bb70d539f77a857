/*
 * Wraps the library's own InterstitialAd for one RandomInterstitialAdBean, sized 300x250 and keyed
 * by the bean's key and ad id. loadAd() creates and starts the ad, and its listener counts
 * failures, clicks and shows with code 6 before forwarding each event to adListener. showAd(),
 * isShowing() and dismiss() act on the ad from the latest loadAd() and do nothing or return false
 * before one exists.
 */
package com.fennelin.ecom.mads.adapters;

import android.content.Context;

import com.fennelin.ecom.mads.Ad;
import com.fennelin.ecom.mads.AdListener;
import com.fennelin.ecom.mads.InterstitialAd;
import com.fennelin.ecom.mads.RandomInterstitialAdBean;
import com.fennelin.ecom.mads.util.StatisticsUtils;

public class FennelinInterstitialAdapter extends InterstitialAdAdapter {

	InterstitialAd interstitialAd;
	private Context context;
	private RandomInterstitialAdBean adInfo;

	@Override
	public void loadAd() {
		interstitialAd = new InterstitialAd(context,
				InterstitialAd.AdSize.SIZE_300x250, adInfo.getKey());
		interstitialAd.setIdeaId(adInfo.getAdId());
		interstitialAd.loadAd();
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				// A received ad is forwarded but not counted; only failures, clicks and shows
				// reach StatisticsUtils.
				if (null != adListener) {
					adListener.onReceiveAd();
				}
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				if (adInfo != null) {
					StatisticsUtils.incrementFailTimes(adInfo.getId(), 6,
							adInfo.getPublisherId());
					StatisticsUtils.saveStats();
				}
				if (null != adListener) {
					adListener.onFailedToReceiveAd();
				}
			}

			@Override
			public void onClick(Ad arg0) {
				if (adInfo != null) {
					StatisticsUtils.incrementClickTimes(adInfo.getId(), 6,
							adInfo.getPublisherId());
					StatisticsUtils.saveStats();
				}
				if (null != adListener) {
					adListener.onClick();
				}
			}

			@Override
			public void onAdDismiss(Ad arg0) {
				if (null != adListener) {
					adListener.onAdDismiss();
				}
			}

			@Override
			public void onShowAd() {
				if (adInfo != null) {
					StatisticsUtils.incrementShowTimes(adInfo.getId(), 6,
							adInfo.getPublisherId());
					StatisticsUtils.saveStats();
				}
				if (null != adListener) {
					adListener.onShowAd();
				}
			}
		});
	}

	public FennelinInterstitialAdapter(Context context,
			RandomInterstitialAdBean adInfo) {
		this.context = context;
		this.adInfo = adInfo;
	}

	@Override
	public void showAd(Context context) {
		// Nothing is shown until the ad reports ready, so an early call does nothing.
		if (interstitialAd != null && interstitialAd.isReady()) {
			interstitialAd.show(context);
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public boolean isShowing() {
		return interstitialAd != null && interstitialAd.isShowing();
	}

	@Override
	public boolean dismiss() {
		// Returns true only when an ad was showing and dismiss() was called on it.
		if (interstitialAd != null && interstitialAd.isShowing()) {
			interstitialAd.dismiss();
			return true;
		}
		return false;
	}

}
