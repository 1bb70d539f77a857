/*
 * Device admin receiver that calls LockAdminUtil.installOneLockShortCut when admin rights are
 * granted, does nothing when they are removed, and supplies a localized warning string when
 * removal is requested.
 */
package com.fennelin.ps.lockscreen.ui.setting.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.helper.LockAdminUtil;

public class LockDeviceAdminReceiver extends DeviceAdminReceiver{

    @Override
    public void onEnabled(Context context, Intent intent) {
        LockAdminUtil.installOneLockShortCut();
    }

	@Override
	public void onDisabled(Context context, Intent intent) {
	}

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        String alert = context.getString(R.string.onelock_disable_alert);
        return alert;
    }
}
