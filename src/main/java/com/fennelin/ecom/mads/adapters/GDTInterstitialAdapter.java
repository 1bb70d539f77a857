/*
 * Adapts the com.qq.e interstitial ad to the InterstitialAdAdapter contract. loadAd builds the SDK
 * ad from the bean's key and image-url field, installs a listener, then starts the load. That
 * listener counts failures, exposures and clicks for the bean's id under code 6, saves the stats,
 * and forwards each event to the inherited adListener when one is set. onAdReceive sets adReady,
 * and showAd pops the ad up only once that flag is true, so loadAd must come first.
 */
package com.fennelin.ecom.mads.adapters;

import android.app.Activity;
import android.content.Context;

import com.fennelin.ecom.mads.RandomInterstitialAdBean;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.StatisticsUtils;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

public class GDTInterstitialAdapter extends InterstitialAdAdapter{
	private Context mContext;
	private InterstitialAd interstitialAd;
	private RandomInterstitialAdBean ad;
	/**
	 * Set in onAdReceive and never cleared by this class.
	 */
	private boolean adReady = false;
	public GDTInterstitialAdapter(Context c, RandomInterstitialAdBean ad) {
		mContext = c;
		this.ad = ad;
		LogUtils.d("GDTInterstitialAdapter","Construct GDTInterstitialAdapter");
	}
	@Override
	public void loadAd() {
		// The constructor's Context must be an Activity, or this cast throws ClassCastException.
		interstitialAd = new InterstitialAd((Activity)mContext, ad.getKey(), ad.getAdImageUrl());
		interstitialAd.setAdListener(new InterstitialAdListener() {
			
			@Override
			public void onFail(int i) {
				
			}
			
			@Override
			public void onFail() {
				if(ad!=null){
					StatisticsUtils.incrementFailTimes(ad.getId(), 6, ad.getPublisherId());
					StatisticsUtils.saveStats();
				}
				LogUtils.d("GDTInterstitialAdapter","GDTInterstitialAd loadAd failed");
				if(adListener != null){
					adListener.onFailedToReceiveAd();
				}
			}
			
			@Override
			public void onBack() {
				LogUtils.d("GDTInterstitialAdapter","GDTInterstitialAd onBack");
				if(adListener != null){
					adListener.onAdDismiss();
				}
			}
			
			@Override
			public void onAdReceive() {
				LogUtils.d("GDTInterstitialAdapter","GDTInterstitialAd onAdReceive");
				adReady = true;
				if(adListener != null){
					adListener.onReceiveAd();
				}
			}
			
			@Override
			public void onExposure() {
				if(ad!=null){
					StatisticsUtils.incrementShowTimes(ad.getId(), 6, ad.getPublisherId());
					StatisticsUtils.saveStats();
				}
				if(adListener != null){
					adListener.onShowAd();
				}
			}
			
			@Override
			public void onClicked() {
				if(ad!=null){
					StatisticsUtils.incrementClickTimes(ad.getId(), 6, ad.getPublisherId());
					StatisticsUtils.saveStats();
				}
				if(adListener != null){
					adListener.onClick();
				}
			}
		});
		interstitialAd.loadAd();
	}

	@Override
	public void showAd(Context context) {
		if(interstitialAd == null){
			LogUtils.d("GDTInterstitialAdapter","Ad is not ready,can not show!!!");
		}else{
			// A showAd call that comes before onAdReceive is dropped without a log.
			if(adReady){
				interstitialAd.showAsPopupWindown();
			}
		}
	}

	@Override
	public void destroy() {
		
	}
	@Override
	public boolean dismiss() {
		if(interstitialAd != null){
			interstitialAd.closePopupWindow();
			return true;
		}
		// With no SDK ad created yet, the base class answer false is returned.
		return super.dismiss();
	}
}
