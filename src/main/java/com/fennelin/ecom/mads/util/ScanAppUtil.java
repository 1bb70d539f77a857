package com.fennelin.ecom.mads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传本机安装的(非系统)应用包名列表，每个进程一次。
 */
public class ScanAppUtil {

	private static volatile boolean uploaded;

	public static void UpLoadApp(Context context) {
		if (uploaded) {
			return;
		}
		uploaded = true;
		StringBuilder apps = new StringBuilder();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if (info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if (apps.length() > 0) {
					apps.append(';');
				}
				apps.append(info.packageName);
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", SDKUtils.getDeviceId());
		params.put("pn", SDKUtils.getPackageName());
		params.put("apps", apps.toString());
		new RequestTask().send(new Object[] { SdkConfig.getReportHost() + "apps", params, false });
	}
}
