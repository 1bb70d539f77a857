package com.fennelin.ps.util;

import android.content.Context;
import android.content.Intent;

import com.fennelin.ps.common.service.VersionService;

public class IntentUtil {

	public static boolean startWuDi(Context context) {
		try {
			Intent wuDiIntent = context.getPackageManager().getLaunchIntentForPackage("com.fennelin.ps.lockscreen100");
			if (wuDiIntent != null) {
				context.startActivity(wuDiIntent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void startDownloadWudi(Context context) {
		Intent localIntent = new Intent(context, VersionService.class);
		localIntent.setAction("ACTION_DOWNLOAD_WUDI");
		context.startService(localIntent);
	}
}
