/*
 * Listens for package-added and package-install broadcasts and forwards each installed package
 * name to TransientTaskService as a TASK_PACKAGE_INSTALL intent.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fennelin.ps.lockscreen.receiver.FennelinBroadcastReceiver;
import com.fennelin.ps.lockscreen.service.TransientTaskService;

public final class PackageInstallListener extends FennelinBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent!=null) {
			String pkg = intent.getDataString();
			if (!TextUtils.isEmpty(pkg)) {
				// Because the filter uses the package data scheme, the data string looks like
				// "package:com.example.app", so element 1 after splitting on ":" is
				// "com.example.app".
				pkg = pkg.split(":")[1];
				Intent pInstall = new Intent("TASK_PACKAGE_INSTALL");
				pInstall.putExtra("package_name", pkg);
				pInstall.setClass(context, TransientTaskService.class);
				context.startService(pInstall);
			}
		}
	}

	@Override
	protected IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addDataScheme("package");
		return filter;
	}

}
