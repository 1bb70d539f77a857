/*
 * Shows Baidu banner ads inside the rotating AdSwitchLayout. When the class loads, a static block
 * copies user targeting from AdTargeting into the Baidu SDK settings. handle() sets the ration's
 * app id and secret, builds an AdView in a wrapper and pushes it onto the layout at once. The SDK
 * then calls back into this adapter, which counts clicks, failures and shows through
 * StatisticsUtils, tells the layout's listener, and on failure removes the wrapper and rolls over
 * to another ration. The isDestroy flag set by destroy() makes later failure and ready callbacks
 * do nothing.
 */
package com.fennelin.ecom.mads.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.fennelin.ecom.mads.AdRation;
import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ecom.mads.AdTargeting;
import com.fennelin.ecom.mads.AdViewWrapper;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.StatisticsUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.json.JSONObject;

public class BaiduAdapter extends AdSwitchAdapter implements AdViewListener {

	static {
		// Runs once per class load, so targeting changed afterwards is not copied by this block;
		// each value is set only when present, and the birthday Date is turned into the Calendar
		// the SDK takes.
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
		// Only MALE and FEMALE are mapped; any other gender value leaves the SDK's sex setting
		// untouched.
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
	
	private AdView adView;
	private AdViewWrapper adViewWrapper;
	
	public BaiduAdapter(AdSwitchLayout adSwitchLayout, AdRation adRation) {
		super(adSwitchLayout, adRation);
		LogUtils.d("BaiduAdapter", "Create BaiduAdapter");
	}

	@Override
	public void handle(boolean isNormalInvoke) {
		// 轮播控件已被回收则不再处理
		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout == null) {
			return;
		}
		Activity activity = adSwitchLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		adViewWrapper = new AdViewWrapper(activity, this);
		// 新建广告
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adViewWrapper.setTag("baidusdk");
		// The id and secret go into the SDK before the AdView is constructed, so they are in place
		// when the new view is built.
		AdView.setAppSid(activity, ration.getKey());
		AdView.setAppSec(activity, ration.getAppSec());
		adView = new AdView(activity);
		adView.setListener(this);
		adViewWrapper.addView(adView, params);
		// Unlike FennelinAdapter, the wrapper is pushed onto the layout right away instead of
		// waiting for a show event.
		adSwitchLayout.pushSubView(adViewWrapper);

		if (isNormalInvoke && adSwitchLayout.isHasWindow()) {
			// 延时轮播下一个广告
			adSwitchLayout.rotateThreadedDelayed();
		}
	}

	@Override
    public void onAdClick(JSONObject arg0) {
		// Counts the click under this ration's id and publisher, with the same code 2
		// FennelinAdapter passes, and saves the stats at once.
		if(ration != null){
			StatisticsUtils.incrementClickTimes(ration.getId(), 2, ration.getPublisherId());
			StatisticsUtils.saveStats();
		}
		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout != null) {
			if (adSwitchLayout.getAdSwitchListener() != null) {
				adSwitchLayout.getAdSwitchListener().onClick();
			}
			Activity activity = adSwitchLayout.activityReference.get();
			if (activity != null) {
				if (ration != null) {
					// Writes this ration's app id and secret back into the SDK after the event;
					// the failure and show callbacks repeat this step.
					AdView.setAppSid(activity, ration.getKey());
					AdView.setAppSec(activity, ration.getAppSec());
				}
			}
			
		}
    }

	@Override
    public void onAdFailed(String arg0) {
		// Failures that arrive after destroy() are ignored, so a destroyed adapter never removes
		// views or rolls over.
		if(!isDestroy){
			if(adView != null){
				// Detaching the listener stops the failed view from sending more callbacks here.
				adView.setListener(null);
			}
			if(ration != null){
				StatisticsUtils.incrementFailTimes(ration.getId(),2,ration.getPublisherId());
				StatisticsUtils.saveStats();
			}
			LogUtils.d("BaiduAdapter", arg0);
			AdSwitchLayout adSwitchLayout = layoutReference.get();
			if (adSwitchLayout != null) {
				// The wrapper is removed only while it is still a direct child of this layout; a
				// wrapper already taken off is left alone.
				if (adViewWrapper.getParent() == adSwitchLayout) {
					adSwitchLayout.removeView(adViewWrapper);
				}
				Activity activity = adSwitchLayout.activityReference.get();
				if (activity != null) {
					if (ration != null) {
						AdView.setAppSid(activity, ration.getKey());
						AdView.setAppSec(activity, ration.getAppSec());
					}
					// 展示其他广告
					LogUtils.d("BaiduAdapter", "fetch ad error, and invoke rollvoer()." + arg0);
					// Rollover is handed the failed ration and runs only when both the layout and
					// its activity are still alive.
					adSwitchLayout.rollover(ration);
				}
				
			}
		}
    }

	@Override
    public void onAdReady(AdView arg0) {
		if(!isDestroy){
			AdSwitchLayout adSwitchLayout = layoutReference.get();
			if (adSwitchLayout != null) {
				// A ready ad makes its wrapper visible and calls resetRollover on the layout.
				adViewWrapper.setVisibility(AdViewWrapper.VISIBLE);
				adSwitchLayout.resetRollover();
			}
		}
    }

	@Override
    public void onAdShow(JSONObject arg0) {
		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout != null) {
			// The same removeViews call FennelinAdapter makes after a show to clear other ads,
			// keeping this wrapper.
			adSwitchLayout.removeViews(adViewWrapper, 0);
			if (ration != null) {
				StatisticsUtils.incrementShowTimes(ration.getId(),2,ration.getPublisherId());
				StatisticsUtils.saveStats();
			}
			if (adSwitchLayout.getAdSwitchListener() != null) {
				adSwitchLayout.getAdSwitchListener().onShowAd();
			}
			LogUtils.d("BaiduAdapter", "广告展示");
			Activity activity = adSwitchLayout.activityReference.get();
			if (activity != null) {
				if (ration != null) {
					AdView.setAppSid(activity, ration.getKey());
					AdView.setAppSec(activity, ration.getAppSec());
				}
			}
			
		}
    }

	@Override
	public void onAdSwitch() {
		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout != null) {
			if (adSwitchLayout.getAdSwitchListener() != null) {
				// The SDK's switch event is reported to the app listener as a received ad.
				adSwitchLayout.getAdSwitchListener().onReceiveAd();
			}
			LogUtils.d("BaiduAdapter", "广告接收");
		}
	}
	
	@Override
	public void destroy() {
		// isDestroy is raised first; the listener is then detached and the view dropped so later
		// SDK events reach nothing.
		isDestroy = true;
		super.destroy();
		if(adView != null){
			adView.setListener(null);
			adView = null;
		}
	}

	@Override
    public void onVideoClickAd() {
    }

	@Override
    public void onVideoClickClose() {
    }

	@Override
    public void onVideoClickReplay() {
    }

	@Override
    public void onVideoError() {
    }

	@Override
    public void onVideoFinish() {
    }

	@Override
    public void onVideoStart() {
    }
	
}
