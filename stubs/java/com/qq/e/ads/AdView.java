package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent GDT SDK's banner AdView (not served): the network is not rebuilt. fetchAd
 * "loads" on the main thread: with an app id and a position id it reports the ad received and exposed to
 * its listener, without them "no ad"; a click on it is reported as an ad click.
 */
public class AdView extends FrameLayout {

	private final String appId;
	private final String posId;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (isEmpty(appId) || isEmpty(posId)) {
					listener.onNoAd();
					return;
				}
				listener.onAdReceiv();
				listener.onAdExposure();
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
