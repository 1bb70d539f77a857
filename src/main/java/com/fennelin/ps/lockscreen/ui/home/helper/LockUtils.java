/*
 * Queries and changes which home activity the device uses, for an app that wants to act as the
 * home screen. checkLockState and hasSetToLockHome build on getDefaultLauncher, which resolves the
 * default handler for the HOME intent. getLauncherList lists every HOME handler as a LauncherApp.
 * releaseLock, chooseHomeApp and the settings helpers start activities that hand control to
 * another home app, let the user pick one, or turn off the system lock. Several methods take a
 * different path when PhoneModelUtil.isXiaoMi() is true, and the class keeps no state.
 */
package com.fennelin.ps.lockscreen.ui.home.helper;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennelin.ps.util.IntentUtil;
import com.fennelin.ps.lockscreen.ui.home.activity.LockHome;
import com.fennelin.ps.lockscreen.ui.setting.activity.PhoneCompatGuideAct;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 锁屏工具类
 */
public final class LockUtils {

    /**
     * Result of checkLockState: LOCKED when this app is the default home, UNLOCKED when another
     * app is, and DEFAULT when no single app has been chosen.
     */
    public enum LockState {
        LOCKED, UNLOCKED, DEFAULT;
    }

    /**
     * 检查默认Launcher类型
     *
     * @param ctx
     */
    public static LockState checkLockState(Context ctx) {

        // Null when no HOME handler resolves.
        String pkg = getDefaultLauncher(ctx);

        if (TextUtils.isEmpty(pkg)) {
            return LockState.DEFAULT;
        } else if ("android".equals(pkg)) {
            return LockState.DEFAULT;
        } else if (pkg.contains("com.miui") && PhoneModelUtil.isXiaoMi()) {
            return LockState.DEFAULT;
        } else {
            // Example: if the resolved package is this app's own package, the result is LOCKED;
            // any other package gives UNLOCKED.
            String my_pkg = ctx.getPackageName();
            if (my_pkg.equals(pkg)) {
                return LockState.LOCKED;
            } else {
                return LockState.UNLOCKED;
            }
        }
    }

    /**
     * 判断是否锁屏成功过
     *
     * @param ctx
     */
    public static boolean hasSetToLockHome(Context ctx) {
        return checkLockState(ctx) == LockState.LOCKED;
    }

    /**
     * 获取当前安装的所有Launchers
     *
     * @param ctx
     */
    public static List<LauncherApp> getLauncherList(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();

        // matches() needs the whole name to fit, so only the fixed prefix followed by digits is
        // skipped. For example, the prefix plus "2" is skipped, while the prefix plus ".demo" is
        // kept.
        Pattern pattern = Pattern.compile("^com\\.easou\\.ps\\.lockscreen\\d*");
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        // Flags 0 lists every activity that handles HOME, not only those declaring
        // CATEGORY_DEFAULT.
        List<ResolveInfo> allHomes = ctx.getPackageManager().queryIntentActivities(homeIntent, 0);

        List<LauncherApp> li = new ArrayList<LauncherApp>();
        if (allHomes != null) {
            for (ResolveInfo home : allHomes) {
                String pkgName = home.activityInfo.packageName.trim();
                //过滤掉Eslockscreen
                if (pattern.matcher(pkgName).matches()) {
                    continue;
                }
                String clsName = home.activityInfo.name;
                // Icon and label are loaded here, so each entry carries a ready Drawable and text
                // for the list adapter.
                Drawable icon = home.loadIcon(packageManager);
                String name = home.loadLabel(packageManager).toString();
                LauncherApp app = new LauncherApp(icon, name, pkgName, clsName);
                li.add(app);
            }
        }
        return li;
    }

    /**
     * 获取当前默认桌面应用的包名
     * @param ctx
     * @return 包名，没有时为null
     */
    public static String getDefaultLauncher(Context ctx) {
        String pkg = null;
        String clsName = null;
        final Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits resolution to activities with CATEGORY_DEFAULT. When several
        // qualify and none is preferred, the result is the system chooser, which checkLockState
        // maps to DEFAULT.
        ResolveInfo homeInfo = ctx.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        if (homeInfo != null) {
            pkg = homeInfo.activityInfo.packageName;
            clsName = homeInfo.activityInfo.name;
        }
        // clsName is only read for this log line; callers that need the class use
        // getDefaultLauncher2.
        LogUtil.d("pkg=" + pkg + ",clsName=" + clsName);
        return pkg;
    }
    /**
     * 获取当前默认桌面应用的包名、类名
     * @param ctx
     * @return  0:pkg, 1:clsName
     */
    public static String[] getDefaultLauncher2(Context ctx) {
        final Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo homeInfo = ctx.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        // Resolves the same way as getDefaultLauncher but also returns the activity class: index 0
        // is the package and index 1 is the class.
        String pkg = homeInfo.activityInfo.packageName;
        String clsName = homeInfo.activityInfo.name;
        LogUtil.d("pkg=" + pkg + ",clsName=" + clsName);
        return new String[]{pkg, clsName};
    }

    public static void clearDefault(Context ctx) {
        //打开默认桌面应用的详情页
        String pkg = getDefaultLauncher(ctx);
        // Does nothing when no default home resolves; otherwise it opens that app's details page,
        // where its defaults can be cleared.
        if (!TextUtils.isEmpty(pkg)) {
            IntentUtil.showInstalledAppDetails(ctx, pkg, "打开失败,请打开设置页面->应用详情->无敌壁纸");
        }
    }

    /**
     * 释放LockHome，跳转到指定的桌面应用
     * @param context 上下文
     * @param mPkgName 桌面应用包名
     * @param mClsName 桌面应用类名
     */
    public static void releaseLock(Context context, String mPkgName, String mClsName) {
        LogUtil.e("LockHome", "释放锁");
        // The early return needs both names to be empty; if only one is present, the code goes on
        // and builds the component from both.
        if (TextUtils.isEmpty(mPkgName) && TextUtils.isEmpty(mClsName)) {
            return;
        }
        Intent intent0 = new Intent();
        // 原样传递给上一个launcher
        intent0.setComponent(new ComponentName(mPkgName, mClsName));
        // intent0 targets the component with an empty action and category plus BROUGHT_TO_FRONT,
        // and it is used only when that home app owns the second running task. The HOME intent
        // below is used in every other case.
        intent0.addCategory("");
        intent0.setAction("");
        intent0.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent0.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setComponent(new ComponentName(mPkgName, mClsName));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        ActivityManager localActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns at most the two most recent tasks; index 1 is the task just behind the current
        // one.
        List<ActivityManager.RunningTaskInfo> localList = localActivityManager
                .getRunningTasks(2);

        // Example: with tasks [this app, X] and mPkgName X, intent0 brings X forward. With only
        // one task, or another package second, the HOME intent is started instead.
        if (localList.size() == 2) {
            String run = localList.get(1).topActivity.getPackageName();
            if (mPkgName.equals(run)) {
                context.startActivity(intent0);
                return;
            }
        }
        context.startActivity(intent);
    }

    /**
     * Returns true when the top task's activity belongs to another package; an empty task list
     * gives false.
     */
    public static boolean InBackground(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> localList = am.getRunningTasks(1);
        boolean b = false;
        if(!localList.isEmpty()){
            ComponentName r = localList.get(0).topActivity;
            String pkgName = r.getPackageName();
            b = !pkgName.equals(context.getPackageName());
        }
        return b;
    }
    /**
     * True only when the top activity is LockHome in this app's package; a SecurityException from
     * getRunningTasks is printed and gives false.
     */
    public static boolean isStartHome(Context ctx) {
        try {
            ActivityManager localActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> localList = localActivityManager.getRunningTasks(1);
            if (!localList.isEmpty()) {
                ComponentName cn = localList.get(0).topActivity;
                return cn.getPackageName().equals(ctx.getPackageName()) && cn.getClassName().equals(LockHome.class.getName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 选择当前launcher
     */
    public static void chooseHomeApp(Context ctx) {

        // On these devices the system resolver activity is opened directly so the user can pick a
        // home app. If it cannot be found, control falls through to the generic HOME intent below.
        if (PhoneModelUtil.isXiaoMi()) {

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_do_not_launch_home", true);
                intent.setClassName("android", "com.android.internal.app.ResolverActivity");
                ctx.startActivity(intent);

                // A settings hint is shown only for the two checked MIUI versions; other versions
                // get no hint.
                if (PhoneModelUtil.isMiuiV5()) {
                    Toast.makeText(ctx, "如果设置不成功，请到系统的<设置-全部设置-应用-默认应用设置-桌面> 选择无敌壁纸即可", Toast.LENGTH_LONG).show();
                } else if (PhoneModelUtil.isMiuiV6()) {
                    Toast.makeText(ctx, "如果设置不成功，请到系统的<设置-其他应用管理-默认应用设置-桌面> 选择无敌壁纸即可", Toast.LENGTH_LONG).show();
                }
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Starting a HOME intent lets the system show its chooser or the current default. NEW_TASK
        // is needed because ctx may not be an Activity.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ctx, "抱歉，无法选择桌面程序", Toast.LENGTH_SHORT).show();
        }
    }

    public static void clearDefaultLaucher(Context ctx){
    }

    /**
     * Collects the preferred-activity components recorded for pkg and prints each one. It returns
     * true when pkg holds at least one preferred activity, such as being a chosen default.
     */
    public static boolean getPreferedActs(Context ctx, String pkg){

        PackageManager mPm = ctx.getPackageManager();
        List<ComponentName> prefActList = new ArrayList<ComponentName>();
        List<IntentFilter> intentList = new ArrayList<IntentFilter>();
        mPm.getPreferredActivities(intentList, prefActList, pkg);
        for (ComponentName componentName : prefActList) {
            System.out.println("prefActList...componentName=" + componentName);
        }
        return !prefActList.isEmpty();
    }
    public static void unbindSystemLockAction(final Context ctx){
        if (PhoneModelUtil.isXiaoMi()) {
            try{
                // Tries developer settings by action, then by explicit component, then the
                // set-password screen. If that last attempt also fails, its exception propagates
                // to the caller.
                ctx.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
            }catch (Exception e){
                try {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                    intent.setComponent(cn);
                    intent.setAction("android.intent.action.VIEW");
                    ctx.startActivity(intent);
                }catch(Exception ex){
                    ctx.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                }
            }
        } else {
            ctx.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
        }
        // The Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread. When the message arrives, it opens the guide
        // screen with a title and device-specific steps.
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent guideIt = new Intent(ctx, PhoneCompatGuideAct.class);
                if (PhoneModelUtil.isXiaoMi()) {
                    guideIt.putExtra("GUIDE_TITLE",
                            "关闭系统默认锁屏");
                    guideIt.putExtra("GUIDE_TEXT",
                            "开启<开启开发者选项>和<直接进入系统>\n"
                                    + "完成后，按手机返回键。");
                } else {
                    guideIt.putExtra("GUIDE_TITLE",
                            "关闭系统默认锁屏");
                    guideIt.putExtra("GUIDE_TEXT",
                            "选择<无>、<无密码>或者<不锁屏>\n"
                                    + "完成后，按手机返回键。");
                }
                ctx.startActivity(guideIt);
            }
        };
        // The 500 ms delay lets the settings screen start first so the guide opens above it;
        // handleMessage ignores the message code 1.
        h.sendEmptyMessageDelayed(1, 500);
    }
}
