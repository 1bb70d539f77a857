package com.fennelin.ecom.mads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.SdkConfig;

/**
 * SDK 初始化：记下应用Context、读取SDK设置和渠道号(meta-data UMENG_CHANNEL)。
 */
public class SDKInitial {

	private static String channelId = "";

	public static void initialize(Context context) {
		Context app = context.getApplicationContext();
		AdGlobals.appContext = app;
		SDKUtils.setContext(app);
		SdkConfig.init();
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				channelId = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			channelId = "";
		}
	}

	public static String getChannelID() {
		return channelId;
	}
}
