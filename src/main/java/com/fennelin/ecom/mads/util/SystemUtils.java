/*
 * Static helpers that read the API level, screen size and orientation, the WebView user agent and
 * the connectivity state from Android.
 */
package com.fennelin.ecom.mads.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SystemUtils {
	public static boolean isAtLeastApi9() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isAtLeastApi11() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isAtLeastApi16() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isAtLeastApi17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Both sizes are in pixels for the current orientation, so height and width swap when the
	 * device rotates.
	 */
	public static int getScreenHeight(final Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(final Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * On API 17 and above, reads the default user agent without creating a view. Below that, it
	 * creates a temporary WebView to read the user agent and then destroys it. Any exception gives
	 * an empty string.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static String getUserAgent(Context context) {
		String userAgent = "";
		try {
			if (isAtLeastApi17()) {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} else {
				WebView webView = new WebView(context);
				userAgent = webView.getSettings().getUserAgentString();
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
			userAgent = "";
		}
		return userAgent;
	}

	/**
	 * Returns a Configuration.ORIENTATION_ value, such as 1 for portrait or 2 for landscape.
	 */
	public static int getScreenOrientation(final Context context) {
		return context.getResources().getConfiguration().orientation;
	}
	
	/**
	 * True only when there is an active network and it reports that it is connected; with no
	 * active network the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				available = true;
			}
		}
		return available;
	}
}
