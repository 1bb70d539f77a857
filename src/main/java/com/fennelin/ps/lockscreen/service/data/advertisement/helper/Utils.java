/*
 * Static helpers for app packages: format a byte count as megabytes, launch an installed app and
 * report the launch, open the system installer for an APK file, and check whether a package is
 * installed or an archive file parses.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.response.ad.Log;

import java.io.File;

public final class Utils {

	public static String fotmatSizeOfMb(long bytes) {
		// Divides by 1024 twice in float arithmetic, so 1572864 bytes gives 1.5, which is
		// formatted as "1.50M". String.format uses the default locale, so the decimal separator
		// can vary.
		float m = ((bytes * 1.0f) / 1024) / 1024;
		return String.format("%.2f", m) + "M";
	}

	/**
	 * 启动应用程序
	 * 
	 * @param packageName
	 * @throws Exception
	 */
	public static void openApplication(String packageName) throws Exception {
		Context ctx = LockScreenContext.getContext();
		PackageManager pm = ctx.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		ctx.startActivity(intent);
        // The log is sent only after startActivity returns. If the launch throws, the exception
        // propagates and nothing is reported.
        AdClient.getInstance().doReportLog(new Log(packageName, 2, true));
	}

	public static void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LockScreenContext.getContext().startActivity(intent);
	}

	public static boolean isInstalled(String packageName) {
		Context ctx = LockScreenContext.getContext();
		PackageManager pm = ctx.getPackageManager();
		try {
			// For an unknown package, getPackageInfo throws NameNotFoundException, and the catch
			// turns that into false.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 检查安装包是否有效
	 * 
	 * @param context
	 * @param filePath
	 */
	public static boolean apkIsVaild(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			return pi != null;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

}
