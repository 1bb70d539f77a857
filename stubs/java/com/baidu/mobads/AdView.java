package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu Mobads SDK's banner AdView (not served): the network is not rebuilt. Once created
 * it "loads" on the main thread: with an app sid and app sec set it reports ready, switch and show to its
 * listener, without them it reports a failure; a click on it is reported as an ad click.
 */
public class AdView extends RelativeLayout {

	private static String appSid;
	private static String appSec;

	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		final boolean configured = !isEmpty(appSid) && !isEmpty(appSec);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (!configured) {
					listener.onAdFailed("no appsid/appsec");
					return;
				}
				listener.onAdReady(AdView.this);
				listener.onAdSwitch();
				listener.onAdShow(new JSONObject());
			}
		});
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(new JSONObject());
				}
			}
		});
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
