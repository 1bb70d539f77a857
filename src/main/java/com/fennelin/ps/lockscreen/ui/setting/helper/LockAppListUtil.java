/*
 * Finds other installed, non-system apps that look like screen lockers, and opens the system
 * uninstall screen for a package. getLockApps filters every installed package in three steps: drop
 * this app and system-flagged apps, require DISABLE_KEYGUARD among the requested permissions, then
 * require the label to contain one of the keywords. Each survivor becomes an AppInfo holding its
 * icon, label and package name.
 */
package com.fennelin.ps.lockscreen.ui.setting.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用的卸载，锁屏应用列表的获取
 */
public final class LockAppListUtil {

    /**
     * A label only has to contain one of these strings; the match is a plain case-sensitive
     * substring test.
     */
    private static final String[] keywords = {"关屏", "锁"};

    /**
     * 获取已安装的锁屏应用列表
     */
    public static List<AppInfo> getLockApps(Context ctx) {
        List<AppInfo> result = null;
        PackageManager pm = ctx.getPackageManager();
        // Flag 0 leaves requestedPermissions unfilled, which is why each package is looked up
        // again below.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        result = new ArrayList<AppInfo>();
        String selfPkg = ctx.getPackageName();
        for (PackageInfo packageInfo : installedPackages) {
            try {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String packageName = applicationInfo.packageName;

                //如果是自己，或者系统应用，则忽略掉
                if (packageName.equals(selfPkg) || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                // This second lookup can throw if the package was removed after the list was read;
                // the catch below then just skips it.
                PackageInfo appInfo = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] temStr = appInfo.requestedPermissions;
                List<String> temStrList;
                // requestedPermissions is null for an app that requests none, so it is skipped
                // before Arrays.asList.
                if (temStr == null || temStr.length == 0) {
                    continue;
                } else {
                    temStrList = Arrays.asList(temStr);
                }
                if (!temStrList.contains(lockPermission)) {
                    continue;
                }
                String appName = applicationInfo.loadLabel(pm).toString();
                boolean gotLocker = false;
                for (String keyword : keywords) {
                    if (appName.contains(keyword)) {
                        gotLocker = true;
                        break;
                    }
                }

                if (gotLocker) {
                    Drawable appIcon = applicationInfo.loadIcon(pm);
                    AppInfo app = new AppInfo();
                    app.appIcon = appIcon;
                    app.appName = appName;
                    app.pkgName = packageName;
                    result.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True only means the uninstall screen was started, not that the app was removed; a failure to
     * start it is caught and returned as false.
     */
    public static boolean uninstallAct(Context ctx, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Being a compile-time constant, this field is usable in getLockApps even though it is
     * declared below it.
     */
    private static final String lockPermission = "android.permission.DISABLE_KEYGUARD";

}
