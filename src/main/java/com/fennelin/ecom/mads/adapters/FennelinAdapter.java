/*
 * Shows banner ads from the library's own AdView inside the rotating AdSwitchLayout. handle()
 * builds a banner sized by AdGlobals.getAdSize() (width, then height) in a wrapper and starts
 * loading, but the wrapper reaches the layout only in onShowAd(), which also clears other ads and
 * counts the show. A failed load detaches its listener, counts the failure and rolls over to
 * another ration. destroy() sets isDestroy so later receive and failure callbacks are ignored.
 */
package com.fennelin.ecom.mads.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.fennelin.ecom.mads.Ad;
import com.fennelin.ecom.mads.AdGlobals;
import com.fennelin.ecom.mads.AdListener;
import com.fennelin.ecom.mads.AdRation;
import com.fennelin.ecom.mads.AdSwitchLayout;
import com.fennelin.ecom.mads.AdView;
import com.fennelin.ecom.mads.AdViewWrapper;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.StatisticsUtils;

/**
 * 自有广告SDK的适配器
 * 
 */
public class FennelinAdapter extends AdSwitchAdapter implements AdListener {

	private AdView adView;
	private AdViewWrapper adViewWrapper;

	public FennelinAdapter(AdSwitchLayout adSwitchLayout, AdRation ration) {
		super(adSwitchLayout, ration);
		LogUtils.d("FennelinAdapter", "Create FennelinAdapter");
	}

	@Override
	public void handle(boolean autoInvoked) {
		// 查看广告自动切换控件能否被继续引用
		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout == null) {
			return;// 如果为不可用，则结束本流程
		}

		Activity activity = adSwitchLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// 封装广告控件，便于轮播动态移除广告
		adViewWrapper = new AdViewWrapper(activity, this);
		// 构造框架控件
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AdGlobals.getAdSize()[0], AdGlobals.getAdSize()[1]);
		adViewWrapper.setTag("fennelin");

		// 构造广告控件
		adView = new AdView(activity, AdView.AdType.BANNER,
				adSwitchLayout.getPublisherId());
		// 设置广告创意ID
		adView.setIdeaId(ration.getIdeaId());
		// The listener is attached before loadAd() so load results reach this adapter.
		adView.setAdListener(this);
		// 请求广告
		adView.loadAd();
		// 添加广告控件，但不显示它，等广告成功接收
		adViewWrapper.addView(adView, params);
		if (autoInvoked && adSwitchLayout.isHasWindow()) {
			// 轮播广告控件，准备来到下一个广告
			adSwitchLayout.rotateThreadedDelayed();
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (!isDestroy) {
			AdSwitchLayout adSwitchLayout = layoutReference.get();
			if (adSwitchLayout != null) {
				if (adSwitchLayout.getAdSwitchListener() != null) {
					// The app listener is told before the type check, so it hears of the ad even
					// when it is not an AdView and rollover is not reset.
					adSwitchLayout.getAdSwitchListener().onReceiveAd();
				}
				if (!(ad instanceof AdView)) {
					LogUtils.i("invalid AdView", "");
					return;
				}
				adSwitchLayout.resetRollover();
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad) {
		if (!isDestroy) {
			// No view removal is needed here: this class pushes the wrapper onto the layout only
			// in onShowAd(), so a failed ad was never added.
			ad.setAdListener(null);
			// 统计失败次数
			if (ration != null) {
				StatisticsUtils.incrementFailTimes(ration.getId(), 2,
						ration.getPublisherId());
				StatisticsUtils.saveStats();
			}

			AdSwitchLayout adSwitchLayout = layoutReference.get();
			if (adSwitchLayout != null) {
				LogUtils.d("FennelinAdapter", "fetch ad error, and invoke rollvoer().");
				// Unlike BaiduAdapter, rollover here does not depend on the activity still being
				// alive.
				adSwitchLayout.rollover(ration);
			}
		}
	}

	@Override
	public void onClick(Ad ad) {
		if (ration != null) {
			StatisticsUtils.incrementClickTimes(ration.getId(), 2,
					ration.getPublisherId());
			StatisticsUtils.saveStats();
		}

		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout != null) {
			if (adSwitchLayout.getAdSwitchListener() != null) {
				adSwitchLayout.getAdSwitchListener().onClick();
			}
		}
	}

	@Override
	public void onAdDismiss(Ad ad) {

	}

	@Override
	public void destroy() {
		isDestroy = true;
		if (adView != null) {
			adView.setAdListener(null);
			// Loading in the ad's WebView is stopped before the view is destroyed and dropped.
			adView.adWebView.stopLoading();
			adView.destroy();
			adView = null;
		}
		LogUtils.d("FennelinAdapter", "FennelinAdapter destoryed");
	}

	@Override
	public void onShowAd() {
		AdSwitchLayout adSwitchLayout = layoutReference.get();
		if (adSwitchLayout != null) {
			// pushSubView runs before removeViews, so this wrapper is on the layout before the
			// other ads are cleared.
			adSwitchLayout.pushSubView(adViewWrapper);
			// 移除其他广告的展示
			adSwitchLayout.removeViews(adViewWrapper, 0);
			// 计数展示
			if (ration != null) {
				StatisticsUtils.incrementShowTimes(ration.getId(), 2,
						ration.getPublisherId());
				StatisticsUtils.saveStats();
			}
			if (adSwitchLayout.getAdSwitchListener() != null) {
				adSwitchLayout.getAdSwitchListener().onShowAd();
			}
		}
	}
}
