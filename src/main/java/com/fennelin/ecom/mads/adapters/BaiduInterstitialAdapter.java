/*
 * Loads and shows a Baidu interstitial for one RandomInterstitialAdBean. loadAd() sets the bean's
 * app id and secret on the SDK, creates the InterstitialAd, attaches a listener and starts
 * loading. That listener counts clicks, failures and presentations with code 6 and forwards each
 * event to adListener when one is set. showAd() must follow loadAd() and shows the ad only once
 * the SDK reports it ready.
 */
package com.fennelin.ecom.mads.adapters;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.fennelin.ecom.mads.AdTargeting;
import com.fennelin.ecom.mads.RandomInterstitialAdBean;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.StatisticsUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

public class BaiduInterstitialAdapter extends InterstitialAdAdapter {

	static {
		// Copies targeting into the SDK once when this class loads, in the same way as
		// BaiduAdapter's static block.
		Date birthday = AdTargeting.getBirthday();
		if (birthday != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(birthday);
			AdSettings.setBirthday(c);
		}
		String city = AdTargeting.getCity();
		if (city != null) {
			AdSettings.setCity(city);
		}
		Set<String> hbs = AdTargeting.getHobbies();
		if (hbs != null && hbs.size() > 0) {
			String[] hob = hbs.toArray(new String[hbs.size()]);
			AdSettings.setHob(hob);
		}
		Set<String> kx = AdTargeting.getKeywords();
		if (kx != null && kx.size() > 0) {
			String[] key = kx.toArray(new String[kx.size()]);
			AdSettings.setKey(key);
		}
		AdTargeting.Gender gender = AdTargeting.getGender();
		if (gender != null) {
			if (gender == AdTargeting.Gender.MALE) {
				AdSettings.setSex(AdSettings.Sex.MALE);
			} else if (gender == AdTargeting.Gender.FEMALE) {
				AdSettings.setSex(AdSettings.Sex.FEMALE);
			}
		}
		String zip = AdTargeting.getZip();
		if (zip != null) {
			AdSettings.setZip(zip);
		}
	}

	private InterstitialAd interstitialAd;
	private Context context;
	private RandomInterstitialAdBean adInfo;

	public BaiduInterstitialAdapter(Context context, RandomInterstitialAdBean adInfo) {
		this.context = context;
		this.adInfo = adInfo;
		LogUtils.d("BaiduInterstitialAdapter", "Create BaiduInterstitialAdapter");
	}

	@Override
	public void loadAd() {
		LogUtils.d("BaiduInterstitialAdapter", "load ad.");
		// Credentials are set before the InterstitialAd is constructed, and the listener is
		// attached before loadAd(), so it is in place when loading starts.
		InterstitialAd.setAppSid(context, adInfo.getKey());
		InterstitialAd.setAppSec(context, adInfo.getAppSec());
		interstitialAd = new InterstitialAd(context, AdSize.VideoSwitch, null);
		interstitialAd.setListener(new InterstitialAdListener() {

			@Override
			public void onAdClick(InterstitialAd ad) {
				if(adInfo != null){
					StatisticsUtils.incrementClickTimes(adInfo.getId(), 6, adInfo.getPublisherId());
					StatisticsUtils.saveStats();
				}
				LogUtils.d("BaiduInterstitialAdapter", "onAdClick");
				if (null != adListener) {
					adListener.onClick();
				}
			}

			@Override
			public void onAdDismissed() {
				LogUtils.d("BaiduInterstitialAdapter", "onAdDismissed");
				if (null != adListener) {
					adListener.onAdDismiss();
				}
			}

			@Override
			public void onAdFailed(String arg0) {
				if(adInfo != null){
					StatisticsUtils.incrementFailTimes(adInfo.getId(), 6, adInfo.getPublisherId());
					StatisticsUtils.saveStats();
				}
				LogUtils.d("BaiduInterstitialAdapter", "onAdFailed"+arg0);
				if (null != adListener) {
					adListener.onFailedToReceiveAd();
				}
			}

			@Override
			public void onAdPresent() {
				if(adInfo != null){
					StatisticsUtils.incrementShowTimes(adInfo.getId(), 6, adInfo.getPublisherId());
					StatisticsUtils.saveStats();
				}
				if (null != adListener) {
					adListener.onShowAd();
				}
			}

			@Override
			public void onAdReady() {
				LogUtils.d("BaiduInterstitialAdapter", "onAdReady");
				if (null != adListener) {
					adListener.onReceiveAd();
				}
			}

		});
		interstitialAd.loadAd();
	}

	@Override
	public void showAd(Context context) {
		// Null means loadAd() was never called; an ad that is loaded but not yet ready is not
		// shown below.
		if (interstitialAd == null) {
			LogUtils.d("BaiduInterstitialAdapter", "Ad is not ready, please load ad first!！"
					);
		} else {
			if (interstitialAd.isAdReady()) {
				// The cast needs the caller to pass an Activity; any other Context throws
				// ClassCastException.
				interstitialAd.showAd((Activity) context);
			}
			LogUtils.d("BaiduInterstitialAdapter", "show ad.");
		}
	}

	@Override
	public void destroy() {
	}

}
