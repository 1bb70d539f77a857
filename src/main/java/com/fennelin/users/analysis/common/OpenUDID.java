package com.fennelin.users.analysis.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fennelin.users.analysis.SdkLock;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备标识(OpenUDID)：首次生成后保存在 common_prefs 中。
 * openudid 依次取 WIFI MAC、ANDROID_ID、IMEI、蓝牙 MAC，都取不到时为随机数；
 * openudid2 依次取 IMSI、IMEI，都取不到时为随机数。
 */
public class OpenUDID {

	private static final String LOG_TAG = OpenUDID.class.getName();
	private static final String PREFS = "common_prefs";

	private static String _openUdid = null;
	private static String _openUdid2 = null;

	/** 读取(尚无时生成并保存)设备标识 */
	public static void syncContext(Context context) {
		if (_openUdid != null && _openUdid2 != null) {
			return;
		}
		synchronized (SdkLock.localSharedPreferencesLock) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			_openUdid = prefs.getString("openudid", null);
			_openUdid2 = prefs.getString("openudid2", null);
			SharedPreferences.Editor e = prefs.edit();
			if (_openUdid == null) {
				_openUdid = generateOpenUDID(context);
				e.putString("openudid", _openUdid);
			}
			if (_openUdid2 == null) {
				_openUdid2 = generateOpenUDID2(context);
				e.putString("openudid2", _openUdid2);
			}
			e.commit();
			CommonUtil.printDLog(LOG_TAG, "openudid:" + _openUdid + ", openudid2:" + _openUdid2);
		}
	}

	/** 某一公司下的设备标识 */
	public static String getCorpUDID(String corpIdentifier) {
		return md5(corpIdentifier + "." + _openUdid);
	}

	public static String getCorpUDID2(String corpIdentifier) {
		return md5(corpIdentifier + "." + _openUdid2);
	}

	private static String generateOpenUDID(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
				return "WIFIMAC:" + info.getMacAddress();
			}
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-generateWifiId", "", e);
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 14 && !androidId.equals("9774d56d682e549c")) {
			return "ANDROID:" + androidId;
		}
		String imei = getDeviceId(context);
		if (imei != null && !imei.startsWith("000")) {
			return "IMEI:" + imei;
		}
		try {
			String btmac = BluetoothAdapter.getDefaultAdapter().getAddress();
			if (btmac != null) {
				return "BTMAC:" + btmac;
			}
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-generateBlueToothId", "", e);
		}
		return md5(UUID.randomUUID().toString());
	}

	private static String generateOpenUDID2(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			if (imsi != null) {
				return imsi;
			}
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-generateImsi", "", e);
		}
		String imei = getDeviceId(context);
		return imei != null ? imei : md5(UUID.randomUUID().toString());
	}

	private static String getDeviceId(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-generateImeiId", "", e);
		}
		return null;
	}

	private static String md5(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			CommonUtil.printELog(LOG_TAG + "-Md5", "", e);
		}
		return "";
	}
}
