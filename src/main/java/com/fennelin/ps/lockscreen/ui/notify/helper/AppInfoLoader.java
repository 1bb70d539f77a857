/*
 * Builds the ordered list of launchable apps shown for notification selection, and marks which
 * ones are chosen. getAppInfos queries every launcher activity and skips duplicates and the host
 * app. It sorts each entry into one of three buckets: packages in priPkgList, user apps, and
 * system or updated system apps. It then looks up the phone package directly and puts it first, so
 * the result runs priority, then user, then system. A Config flag marks the first call: on that
 * call every entry is checked and the checked package names are saved through NotifyCenter, while
 * later calls take the checked state from NotifyCenter's stored package list.
 */
package com.fennelin.ps.lockscreen.ui.notify.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fennelin.ps.lockscreen.ui.notify.data.AppInfo;
import com.fennelin.ps.lockscreen.ui.notify.data.NotifyCenter;
import com.fennelin.ps.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInfoLoader {

    /**
     * Config key whose non-empty value means getAppInfos has run before; every call writes it at
     * the end.
     */
    private static final String FIRST_LOAD = "FIRST_LOAD";

    /**
     * 通知内容显示优先级高的应用
     */
    public static List<String> priPkgList = new ArrayList<>();

    static {
        String[] priPkgs = new String[]{
                "com.android.phone",
                "com.android.mms",
                "com.tencent.mobileqq",
                "com.tencent.mm",
                "com.sina.weibo"};
        // Arrays.asList returns a fixed-size list backed by the array, so adding to or removing
        // from priPkgList throws UnsupportedOperationException.
        priPkgList = Arrays.asList(priPkgs);
    }

    public static List<AppInfo> getAppInfos(Context context) {
        List<AppInfo> appInfoList = new ArrayList<>();
        List<AppInfo> sysAppList = new ArrayList<>();
        List<AppInfo> priAppList = new ArrayList<>();

        NotifyCenter notifyCenter = NotifyCenter.getInstance();
        List<String> detectApps = notifyCenter.getDetectAppPkgs();
        List<String> pkgList = new ArrayList<>();
        // Seeding the list with the host package makes the loop skip it, and the list then acts as
        // a seen set, so an app with several launcher activities appears once.
        pkgList.add(context.getPackageName());

        boolean firstLoad = true;

        String firstLoadStr = Config.getItem(FIRST_LOAD);
        if (!TextUtils.isEmpty(firstLoadStr)) {
            firstLoad = false;
        }
        List<String> checkedAppInfoList = new ArrayList<>();
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(it, 0);

        String packageName;
        String appName;
        Drawable appIcon;

        for (ResolveInfo resolveInfo : list) {
            ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;

            packageName = applicationInfo.packageName;
            appName = applicationInfo.loadLabel(packageManager).toString();
            appIcon = applicationInfo.loadIcon(packageManager);
            if (!pkgList.contains(packageName)) {
                pkgList.add(packageName);
                AppInfo appInfo = new AppInfo();
                appInfo.appIcon = appIcon;
                appInfo.appName = appName;
                appInfo.pkgName = packageName;
                // The checked state comes from the stored selection; on first load the block below
                // overrides it to true.
                if (detectApps.contains(packageName)) {
                    appInfo.checked = true;
                }
                if (priPkgList.contains(packageName)) {
                    priAppList.add(appInfo);
                } else {
                    // Only apps with neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP count as user
                    // apps; both kinds of system app go to sysAppList.
                    if (isUserApp(applicationInfo)) {
                        appInfoList.add(appInfo);
                    } else {
                        sysAppList.add(appInfo);
                    }
                }

                if (firstLoad) {
                    appInfo.checked = true;
                    checkedAppInfoList.add(appInfo.pkgName);
                }
            }
        }

        // 添加电话
        try {
            // The phone package is fetched by name so it is included even without a launcher
            // entry; if it is not installed, NameNotFoundException is caught and the entry is left
            // out.
            ApplicationInfo info = packageManager.getApplicationInfo("com.android.phone",
                    PackageManager.GET_META_DATA);
            AppInfo app = new AppInfo();
            app.appName = info.loadLabel(packageManager).toString();
            app.appIcon = info.loadIcon(packageManager);
            app.pkgName = "com.android.phone";
            if (detectApps.contains("com.android.phone")) {
                app.checked = true;
            }

            if (firstLoad) {
                app.checked = true;
                // Index 0 keeps the phone first in the saved list, matching its first place in the
                // result.
                checkedAppInfoList.add(0, app.pkgName);
            }

            priAppList.add(0, app);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (priAppList.isEmpty() == false) {
            // Priorities go in front of the user apps and system apps go at the end, e.g. priority
            // [P1, P2], user [U] and system [S] give [P1, P2, U, S].
            appInfoList.addAll(0, priAppList);
        }

        if (sysAppList.isEmpty() == false) {
            appInfoList.addAll(sysAppList);
        }

        if (firstLoad) {
            notifyCenter.saveDetectAppPkgs2DB(checkedAppInfoList);
        }

        // This is set on every call, so only the very first call takes the first-load path.
        Config.setItem(FIRST_LOAD, "true");

        return appInfoList;
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isSystemUpdateApp(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * Returns true only when neither flag is set, so an updated system app is not treated as a
     * user app.
     */
    public static boolean isUserApp(ApplicationInfo applicationInfo) {
        return (!isSystemApp(applicationInfo) && !isSystemUpdateApp(applicationInfo));
    }
}
