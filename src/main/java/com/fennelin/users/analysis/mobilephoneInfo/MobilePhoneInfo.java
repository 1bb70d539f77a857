package com.fennelin.users.analysis.mobilephoneInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fennelin.users.analysis.SdkLock;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.OpenUDID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机信息(mobileInfo)：设备、系统、网络、应用信息
 */
public class MobilePhoneInfo {

	private static final String LOG_TAG = MobilePhoneInfo.class.getName();
	private static final String PREFS = "common_prefs";

	private Context context;

	public MobilePhoneInfo(Context context) {
		this.context = context;
	}

	/** 封装要提交的手机信息 */
	public JSONObject encapsulationInfo() {
		JSONObject info = new JSONObject();
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			info.put("type", "type_mobileinfo");
			info.put("appkey", CommonUtil.getAppKey(context));
			info.put("cpid", CommonUtil.getChannelId(context));
			info.put("last_cpid", CommonUtil.getLastChannelId(context) == null ? "" : CommonUtil.getLastChannelId(context));
			info.put("sdk_version", "2.2.1");
			info.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
			info.put("phone_udid2", OpenUDID.getCorpUDID2("com.fennelin"));
			info.put(PhoneParameter.PHONE_IMEI, getIMEI());
			info.put(PhoneParameter.PHONE_IMSI, getIMSI());
			info.put(PhoneParameter.PHONE_MAC, getMacAddress());
			info.put(PhoneParameter.PHONE_SOFTVERSION, getSoftVersion());
			info.put(PhoneParameter.PHONE_APN, getAPN() == null ? "" : getAPN());
			info.put(PhoneParameter.PHONE_CITY, getCity(context));
			info.put("phone_first_run", getFirst(context));
			info.put("phone_model", Build.MODEL);
			info.put("phone_manufacturer", Build.MANUFACTURER);
			info.put("phone_resolution", dm.widthPixels + "*" + dm.heightPixels);
			info.put("os_version", CommonUtil.getOsVersion(context));
			info.put("currentnetworktype", CommonUtil.getNetworktype(context));
			info.put("package_name", getSoftName());
			info.put("os", "android");
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG + "-encapsulationInfo", "", e);
		}
		// 提交过一次后不再是首次运行
		synchronized (SdkLock.localSharedPreferencesLock) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("first_run", 0).commit();
		}
		return info;
	}

	/** 是否首次运行：1 是，0 否 */
	public static int getFirst(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("first_run", 1);
	}

	public static boolean isFirstStart(Context context) {
		return getFirst(context) == 1;
	}

	public static String getCity(Context context) {
		return CommonUtil.getCityInfo(context);
	}

	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-getIMEI", "", e);
		}
		return "";
	}

	public static String getIMSI(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-getIMSI", "", e);
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-getMacAddress", "", e);
		}
		return "";
	}

	public String getIMEI() {
		return getIMEI(context);
	}

	public String getIMSI() {
		return getIMSI(context);
	}

	public String getMacAddress() {
		return getMacAddress(context);
	}

	public String getSoftVersion() {
		return CommonUtil.getVersion(context);
	}

	/** 应用包名 */
	public String getSoftName() {
		return context.getPackageName();
	}

	/** 当前接入点，无网络时为 null */
	public String getAPN() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? null : info.getExtraInfo();
	}
}
