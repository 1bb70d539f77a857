package com.fennelin.ecom.mads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * SDK 用到的设备与应用信息，取自 SDK 初始化时记下的 Context。
 */
public class SDKUtils {

	private static volatile Context context;
	private static String userAgent;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context c) {
		context = c;
	}

	public static float getDensity() {
		return context == null ? 1f : context.getResources().getDisplayMetrics().density;
	}

	public static int getDensityDpi() {
		return context == null ? 160 : context.getResources().getDisplayMetrics().densityDpi;
	}

	public static synchronized String getUserAgent() {
		if (userAgent == null && context != null) {
			userAgent = SystemUtils.getUserAgent(context);
		}
		return userAgent;
	}

	public static boolean isOnline() {
		return context != null && SystemUtils.isNetworkAvailable(context);
	}

	/** 当前网络类型(ConnectivityManager.TYPE_*)，无网络时为 -1 */
	public static int getNetworkType() {
		if (context == null) {
			return -1;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	public static String getDeviceId() {
		if (context == null) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (Exception e) {
			LogUtils.d("SDKUtils", "no device id: " + e);
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMobileNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName() {
		return context == null ? "" : context.getPackageName();
	}

	public static String getAppName() {
		if (context == null) {
			return "";
		}
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getAppVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
