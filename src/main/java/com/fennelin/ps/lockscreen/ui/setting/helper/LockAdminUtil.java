/*
 * Static helpers that manage the lock-screen app's device-admin rights and its lock shortcut.
 * isEnabled, reqDisable and doLock each get DevicePolicyManager from the LockScreenContext context
 * and check isAdminActive on the component from getAdminComponent. reqEnable starts the system
 * add-admin screen that getAdminIntent describes. The two shortcut methods point at
 * LockAdminActivity with the same name and icon: one asks the launcher by broadcast, the other
 * hands the shortcut back as an activity result. No state is kept between calls.
 */
package com.fennelin.ps.lockscreen.ui.setting.helper;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockAdminActivity;
import com.fennelin.ps.lockscreen.ui.setting.receiver.LockDeviceAdminReceiver;

/**
 * 管理锁屏程序的权限设备管理员
 */
public final class LockAdminUtil {

    /**
     * 判断是否已激活设备管理员
     */
    public static boolean isEnabled() {
        // The result stays false until the user accepts the consent screen started by reqEnable.
        DevicePolicyManager dpm = (DevicePolicyManager) getContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminRec = getAdminComponent();
        boolean active = dpm.isAdminActive(adminRec);
        return active;
    }

    /**
     * 关闭设备管理员的身份
     */
    public static void reqDisable() {
        DevicePolicyManager dpm = (DevicePolicyManager) getContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminRec = getAdminComponent();
        // The check makes a call on an inactive admin a no-op instead of a removal request.
        if (dpm.isAdminActive(adminRec)) {
            dpm.removeActiveAdmin(adminRec);
        }
    }

    /**
     * 打开设备管理员的身份请求
     */
    public static void reqEnable(Activity act) {
        // Only the consent screen is started; the user's answer is not reported here, so callers
        // must call isEnabled again afterwards.
        Intent adminIntent = getAdminIntent();
        act.startActivity(adminIntent);
    }

    /**
     * 获取权限设备管理者广播接收器
     */
    public static ComponentName getAdminComponent() {
        // Request, check, removal and locking all build this same component, so they always refer
        // to the same admin receiver.
        return new ComponentName(LockScreenContext.getContext(),
                LockDeviceAdminReceiver.class);
    }

    /**
     * 立即锁屏，需要已获取设备管理员权限
     */
    public static boolean doLock() {
        DevicePolicyManager dpm = (DevicePolicyManager) LockScreenContext.getContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminRec = getAdminComponent();
        // lockNow is only allowed for an active admin, so the method returns false instead of
        // attempting the lock.
        if (dpm.isAdminActive(adminRec)) {
            dpm.lockNow();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求设备管理授权的Intent
     */
    public static Intent getAdminIntent() {
        Intent adminIntent = new Intent();
        adminIntent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // The system consent screen uses this extra to know which admin receiver is asking for
        // rights.
        adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent());
        String description = LockScreenContext.getContext().getResources().getString(R.string.onelock_admin_descrption);
        // The system screen shows this text next to the request.
        adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, description);
        return adminIntent;
    }

    /**
     * 安装快捷方式
     */
    public static void installOneLockShortCut() {
        // sendBroadcast gives no feedback, so this method cannot tell whether any launcher added
        // the shortcut.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getShortCutName());
        // A false "duplicate" extra asks the launcher not to add a second copy of an existing
        // shortcut.
        shortcutIntent.putExtra("duplicate", false);
        ComponentName comp = new ComponentName(getContext().getPackageName(), LockAdminActivity.class.getName());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(comp);
        // The shortcut is started from the launcher, outside any task of this app, so it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, getShortCutIcon());
        getContext().sendBroadcast(shortcutIntent);
    }

    /**
     * Unlike installOneLockShortCut, nothing is sent here: the shortcut is placed in the
     * activity's result, which its caller only receives once that activity finishes.
     */
    public static void createOneLockShortCut(Activity activity) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(getContext(), LockAdminActivity.class.getName());

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getShortCutName());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, getShortCutIcon());
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra("duplicate", false);

        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static String getShortCutName() {
        return getContext().getString(R.string.onelock_shortCut);
    }

    public static Intent.ShortcutIconResource getShortCutIcon() {
        // The icon is passed as a package-and-resource reference, so the launcher loads it from
        // this app's resources.
        return Intent.ShortcutIconResource.fromContext(getContext(), LockScreenConfig.appIcon);  //获取快捷键的图标
    }

    private static Context getContext() {
        return LockScreenContext.getContext();
    }

}
