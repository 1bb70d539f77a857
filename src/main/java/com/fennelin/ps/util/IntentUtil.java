/*
 * Starts other screens and services: another app by package name, a download through
 * VersionService, the system app details page, and this app's store page. Exceptions are caught in
 * the launch methods, which report failure through a return value or a toast instead.
 */
package com.fennelin.ps.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.fennelin.ps.common.service.VersionService;

public class IntentUtil {

	public static boolean startWuDi(Context context) {
		try {
			// getLaunchIntentForPackage returns null when the package is absent or has no launcher
			// activity, and this method then returns false.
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

	/**
	 * 打开应用详情页，失败时提示failMsg
	 */
	public static void showInstalledAppDetails(Context context, String packageName, String failMsg) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", packageName, null));
			// NEW_TASK allows starting from a non-activity context such as a service; if the start
			// fails, the user sees failMsg instead.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, failMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 打开应用市场给本应用评分
	 * 
	 * @return 是否打开了应用市场
	 */
	public static boolean startCommentApp(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checking for a handler first returns false when nothing can open market URIs,
			// instead of throwing ActivityNotFoundException.
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				return false;
			}
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
