package com.fennelin.users.analysis.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.fennelin.users.analysis.SdkLock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SDK 公共方法：日志输出、渠道/版本等本地记录、网络状态、应用信息
 */
public class CommonUtil {

	private static final String PREFS = "common_prefs";

	/** 调试模式下输出 debug 日志 */
	public static void printDLog(String tag, String msg) {
		if (CommonConfig.DebugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/** 调试模式下输出 error 日志 */
	public static void printELog(String tag, String msg) {
		if (CommonConfig.DebugMode) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void printELog(String tag, String msg, Throwable e) {
		if (CommonConfig.DebugMode) {
			Log.e(tag, String.valueOf(msg), e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		synchronized (SdkLock.localSharedPreferencesLock) {
			prefs(context).edit().putString(key, value).commit();
		}
	}

	/** 设置每次上传日志条数 */
	public static void SetCountLimited2Report(Context context, int num) {
		synchronized (SdkLock.localSharedPreferencesLock) {
			prefs(context).edit().putInt("count_limited_2_report", num).commit();
		}
	}

	public static int getCountLimited2Report(Context context, int defValue) {
		return prefs(context).getInt("count_limited_2_report", defValue);
	}

	/** 从 AndroidManifest.xml 的 meta-data 读取 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			printELog("fennelin_sdk", "", e);
		}
		return "";
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, "UMENG_APPKEY");
	}

	/** 当前安装包的渠道号 */
	public static String getChannelIdRealTime(Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}

	/** 记录的渠道号，尚无记录时为安装包的渠道号 */
	public static String getChannelId(Context context) {
		String cpid = prefs(context).getString("cpid", null);
		return cpid == null ? getChannelIdRealTime(context) : cpid;
	}

	public static void setChannelId(Context context, String cpid) {
		putString(context, "cpid", cpid);
	}

	/** 上次提交 mobileInfo 时的渠道号 */
	public static String getPreChannelId(Context context) {
		return prefs(context).getString("pre_cpid", "");
	}

	public static void setPreChannelId(Context context, String cpid) {
		putString(context, "pre_cpid", cpid);
	}

	/** 渠道号改变前的渠道号 */
	public static String getLastChannelId(Context context) {
		return prefs(context).getString("last_cpid", null);
	}

	public static void setLastChannelId(Context context, String cpid) {
		putString(context, "last_cpid", cpid);
	}

	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (Exception e) {
			printELog("fennelin_sdk", "", e);
		}
		return "";
	}

	/** 上次提交 mobileInfo 时的版本 */
	public static String getPreVersion(Context context) {
		return prefs(context).getString("pre_version", "");
	}

	public static void savePreVersion(Context context, String version) {
		putString(context, "pre_version", version);
	}

	/** mobileInfo 是否已提交 */
	public static boolean getMInfoFlag(Context context) {
		return prefs(context).getBoolean("mobile_info_flag", false);
	}

	public static void setMInfoFlag(Context context, boolean flag) {
		synchronized (SdkLock.localSharedPreferencesLock) {
			prefs(context).edit().putBoolean("mobile_info_flag", flag).commit();
		}
	}

	/** 定位得到的城市 */
	public static String getCityInfo(Context context) {
		return prefs(context).getString("city", "");
	}

	public static void setCityInfo(Context context, String city) {
		putString(context, "city", city);
	}

	/** 当前(顶层)Activity 的类名 */
	@SuppressWarnings("deprecation")
	public static String getActivityName(Context context) {
		if (context instanceof Activity) {
			return context.getClass().getName();
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}

	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean CurrentNoteworkTypeIsWIFI(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 当前网络类型：WIFI、MOBILE 等，无网络时为空 */
	public static String getNetworktype(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	/** WIFI 网关地址 */
	public static String getGateWayIP(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int ip = wm.getDhcpInfo().gateway;
			return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
		} catch (Exception e) {
			printELog("fennelin_sdk", "", e);
		}
		return "";
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 应用累计流量(字节) */
	public static long getTraffic() {
		int uid = Process.myUid();
		return TrafficMonitoring.monitoringEachApplicationSend(uid)
				+ TrafficMonitoring.monitoringEachApplicationReceive(uid);
	}
}
