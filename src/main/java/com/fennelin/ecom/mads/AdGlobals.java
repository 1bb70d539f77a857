package com.fennelin.ecom.mads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennelin.ecom.mads.download.DownloadManager;
import com.fennelin.ecom.mads.download.DownloadTracker;
import com.fennelin.ecom.mads.util.LogUtils;
import com.fennelin.ecom.mads.util.SDKUtils;

/**
 * SDK 的全局状态：应用Context、横幅广告尺寸、平台SDK是否存在、下载应用的安装监听。
 */
public class AdGlobals {

	public static Context appContext;

	private static BroadcastReceiver installReceiver;

	/** 横幅广告尺寸(像素)：320x50 dp */
	public static int[] getAdSize() {
		float density = SDKUtils.getDensity();
		return new int[] { (int) (320 * density), (int) (50 * density) };
	}

	public static boolean isClassAvailable(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 监听应用安装：广告下载的应用装好后，从等待安装列表移除并上报安装。
	 */
	public static synchronized void prepareInstallWatch() {
		if (installReceiver != null || appContext == null) {
			return;
		}
		installReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getData() == null) {
					return;
				}
				String pkgName = intent.getData().getSchemeSpecificPart();
				DownloadManager dm = DownloadManager.getInstance(context);
				String pending = dm.findPendingInstall(pkgName);
				if (pending != null) {
					dm.removePendingInstall(pkgName);
					LogUtils.d("AdBroadcastReceiver", "installed " + pending);
					DownloadTracker.trackInstall(pkgName, pending.substring(pending.indexOf("&") + 1));
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		appContext.registerReceiver(installReceiver, filter);
	}
}
