package com.fennelin.ecom.mads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 全屏插屏广告的展示页：显示广告内容，{@link AdConfig.Duration} 秒后自动关闭。
 */
public class AdActivity extends Activity {

	private static InterstitialAd pendingAd;

	private InterstitialAd ad;

	public static void launchAdActivity(Context context, InterstitialAd ad) {
		pendingAd = ad;
		Intent intent = new Intent(context, AdActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = pendingAd;
		pendingAd = null;
		ArrayList<String> contents = ad == null ? null : ad.getAdContent();
		if (contents == null || contents.isEmpty()) {
			finish();
			return;
		}
		AdWebView webView = new AdWebView(this);
		webView.setAdClickListener(ad);
		webView.setAdListener(ad.getAdListener());
		webView.loadDataWithBaseURL(null, contents.get(0), "text/html", "UTF-8", null);
		setContentView(webView);
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, AdConfig.Duration.getDuration() * 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ad != null && ad.getAdListener() != null) {
			ad.getAdListener().onAdDismiss(ad);
		}
	}
}
