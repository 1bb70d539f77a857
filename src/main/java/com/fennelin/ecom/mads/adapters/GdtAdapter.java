/*
 * Shows a com.qq.e banner inside an AdSwitchLayout and reports the outcome back to that layout.
 * handle wraps a new banner AdView in an AdViewWrapper and fetches with a 30-second refresh, and
 * the SDK then calls this adapter as its listener. A received ad pushes the wrapper into the
 * layout and resets rollover. An exposure or click counts stats under code 2 and tells the
 * layout's listener. A failure counts a fail and asks the layout to roll over past this ration.
 * isDestroyed, set by destroy, makes the receive, exposure and no-ad callbacks do nothing
 * afterward.
 */
package com.fennelin.ecom.mads.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennelin.ecom.mads.AdGlobals;
import com.fennelin.ecom.mads.AdRation;
import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ecom.mads.AdViewWrapper;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.StatisticsUtils;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

/**
 * 广点通的ad adapter
 * 
 */
public class GdtAdapter extends AdSwitchAdapter implements AdListener {
	private AdView adView;
	private AdViewWrapper wrapper;

	public GdtAdapter(AdSwitchLayout adsLayout, AdRation adRation) {
		super(adsLayout, adRation);
		LogUtils.d("GdtAdapter","Create GdtAdapter");
	}

	@Override
	public void handle(boolean userInvoke) {
		// The layout and its activity are weak references; if either is gone, no view is built.
		final AdSwitchLayout adsLayout = this.layoutReference.get();
		if (adsLayout == null) {
			return;
		}
		Activity activity = adsLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		wrapper = new AdViewWrapper(activity, this);
		
		// Width and height come from the first two entries of AdGlobals.getAdSize().
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(
				AdGlobals.getAdSize()[0],
				AdGlobals.getAdSize()[1]);
		wrapper.setTag("gdt");
		adView = new AdView(activity, AdSize.BANNER, this.adRation.getKey(), this.adRation.getPositionId());
		AdRequest request = new AdRequest();
		// 设置广告轮播时间
		request.setRefresh(30);
		adView.setAdListener(this);
		adView.fetchAd(request);
		wrapper.addView(adView, params);
		// Only a user-started handle schedules the next rotation, and only while the layout has a
		// window.
		if(userInvoke){
			if (adsLayout.isHasWindow()) {
				adsLayout.rotateThreadedDelayed();
			}
		}
	}

	@Override
	public void onAdReceiv() {
		if(this.isDestroyed){
			return;
		}
		AdSwitchLayout adsLayout = this.layoutReference.get();
		if (adsLayout != null) {
			adsLayout.pushSubView(wrapper);
			if(adsLayout.getAdSwitchListener()!=null){
				adsLayout.getAdSwitchListener().onReceiveAd();
			}
			adsLayout.resetRollover();
		}
	}

	@Override
	public void onAdExposure() {
		if(this.isDestroyed){
			return;
		}
		if (this.adRation != null) {
			StatisticsUtils.incrementShowTimes(this.adRation.getId(), 2,
					this.adRation.getPublisherId());
			StatisticsUtils.saveStats();
		}
		AdSwitchLayout adsLayout = this.layoutReference.get();
		if (adsLayout != null) {
			adsLayout.removeViews(wrapper, 0);
			if(adsLayout.getAdSwitchListener()!=null){
				adsLayout.getAdSwitchListener().onShowAd();
			}
		}
	}

	@Override
	public void onBannerClosed() {
		//nothing to do
	}

	@Override
	public void onNoAd(int arg0) {
	}

	@Override
	public void onNoAd() {
		if(this.isDestroyed){
			return;
		}
		if (this.adView != null) {
			// Detaching the listener keeps later SDK callbacks for this failed view from reaching
			// the adapter.
			this.adView.setAdListener(null);
		}

		if (this.adRation != null) {
			StatisticsUtils.incrementFailTimes(this.adRation.getId(), 2,
					this.adRation.getPublisherId());
			StatisticsUtils.saveStats();
		}
		AdSwitchLayout adsLayout = this.layoutReference.get();
		if (adsLayout != null) {
			LogUtils.d("GdtAdapter","fetch ad error, and invoke rollvoer().");
			adsLayout.rollover(this.adRation);
		}
	}

	@Override
	public void destroy() {
		// Set before teardown so callbacks arriving during or after it are ignored.
		this.isDestroyed = true;
		super.destroy();
		if (adView != null) {
			adView.setAdListener(null);
			adView.setVisibility(View.GONE);
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void onAdClicked() {
		if (this.adRation != null) {
			StatisticsUtils.incrementClickTimes(this.adRation.getId(), 2,
					this.adRation.getPublisherId());
			StatisticsUtils.saveStats();
		}
		AdSwitchLayout adsLayout = this.layoutReference.get();
		if (adsLayout != null) {
			if(adsLayout.getAdSwitchListener() != null){
				adsLayout.getAdSwitchListener().onClick();
			}
		}
	}
}
