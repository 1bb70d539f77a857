/*
 * Sends the user to the system page that grants this app notification access, and checks whether
 * that access is on. On API 18 and above access means a notification listener, read from the
 * enabled_notification_listeners secure setting. Below API 18 it means an accessibility service,
 * read from the accessibility_enabled flag and the enabled accessibility services list. authroity
 * opens the matching settings page and, one second later, a tip activity that carries the same
 * settings action as an extra. The checks read settings through the context from
 * LockScreenContext, not a caller's context.
 */
package com.fennelin.ps.lockscreen.ui.notify.helper;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyDialog;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyDialog2;
import com.fennelin.ps.lockscreen.ui.notify.activity.NotifyListAct;
import com.fennelin.ps.lockscreen.ui.notify.service.NotifyAccessibility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NotifyAuthority {

    public static boolean authroity(final Context ctx) {
        boolean flag = false;

        // The tip activity depends on the caller: NotifyDialog2 when called from NotifyListAct,
        // NotifyDialog otherwise.
        final Intent tipIntent = new Intent(ctx, ctx instanceof NotifyListAct ? NotifyDialog2.class
                : NotifyDialog.class);
        try {
            if (Build.VERSION.SDK_INT >= 18) {
                Intent intent = new Intent(NOTIFICTION_SETTING);
                ctx.startActivity(intent);
                // The extra holds the same action string as the settings page just started.
                tipIntent.putExtra("com.fennelin.ps.lockscreen.NOTIFY_ACTION",
                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            } else {
                Intent intent = new Intent(ACCESSIBILITY_SETTINGS);
                ctx.startActivity(intent);
                tipIntent.putExtra("com.fennelin.ps.lockscreen.NOTIFY_ACTION",
                        "android.settings.ACCESSIBILITY_SETTINGS");
            }

            // The no-argument Handler binds to the calling thread's Looper, so authroity must run
            // on a thread that has one, such as the main thread. An exception thrown later inside
            // handleMessage is not caught by this try.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ctx.startActivity(tipIntent);
                }
            }.sendEmptyMessageDelayed(1, 1000);

            // Returns true only when both starting settings and scheduling the tip did not throw;
            // it says nothing about whether access was granted, which checkEnabled reports.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, "打开通知服务页面失败", Toast.LENGTH_SHORT).show();
        }

        return flag;
    }

    /**
     * Uses the same API 18 split as authroity, so the check matches the settings page that was
     * opened.
     */
    public static boolean checkEnabled() {
        if (Build.VERSION.SDK_INT >= 18) {
            return checkNotificationListener();
        } else {
            return checkAccessibilityEnabled();
        }
    }

    public static boolean checkNotificationListener() {
        try {
            String notificationListenerSetting = Settings.Secure
                    .getString(getContext().getContentResolver(), "enabled_notification_listeners");
            NotifyUtil.log("notificationListenerSetting=" + notificationListenerSetting);
            // The setting lists enabled listeners as flattened component names joined by ':', each
            // 'package/class'. For example, 'a.b/a.b.L:c.d/.M' yields packages 'a.b' and 'c.d',
            // and the method returns true when either equals this app's package. Any exception is
            // logged and gives false.
            if (!TextUtils.isEmpty(notificationListenerSetting)) {
                String params[] = notificationListenerSetting.split(":");
                for (String str : params) {
                    String srr[] = str.split("\\/");
                    if (srr[0].equals(getContext().getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean checkAccessibilityEnabled() {

        // Returns early when the global accessibility switch is off, before the service list is
        // parsed.
        boolean enabled = isAccessibilityEnabled();
        if (!enabled) return false;

        boolean flag = false;
        Set<ComponentName> enabledServices = getEnabledServicesFromSettings(getContext());
        // Only this app's NotifyAccessibility service counts; ComponentName equality compares both
        // package and class name.
        ComponentName componentName = new ComponentName(getContext().getPackageName(),
                NotifyAccessibility.class.getName());
        Set<ComponentName> installedServices = enabledServices;

        int size = installedServices.size();
        for (int i = 0; i < size; i++) {
            flag = installedServices.contains(componentName);
            if (flag) break;
        }

        return flag;
    }

    /**
     * 获取辅助功能服务管理器
     */
    private static AccessibilityManager getAccessibilityManager() {
        return (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * 判断是否辅助功能被激活了
     *
     * @return true 激活了
     */
    private static boolean isAccessibilityEnabled() {
        // A missing setting reads as 0, which counts as disabled.
        return Settings.Secure.getInt(getContext().getContentResolver(),
                "accessibility_enabled", 0) == 1;
    }

    private static Context getContext() {
        return LockScreenContext.getContext();
    }

    private static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null setting is treated as empty, which yields an empty set.
        if (enabledServicesSetting == null) {
            enabledServicesSetting = "";
        }
        NotifyUtil.log("enabledAccessibliityServicesSetting=" + enabledServicesSetting);
        Set<ComponentName> enabledServices = new HashSet<ComponentName>();
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(
                ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);
        colonSplitter.setString(enabledServicesSetting);
        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // unflattenFromString returns null for an entry without '/', and such entries are
            // dropped.
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        return enabledServices;
    }

    @SuppressLint("NewApi")
    private static List<ServiceInfo> getInstalledServices() {
        List<ServiceInfo> serInfoList = new ArrayList<ServiceInfo>();

        // From API 14, each ServiceInfo comes from the AccessibilityServiceInfo's resolve info;
        // older releases return the ServiceInfo list directly.
        if (Build.VERSION.SDK_INT >= 14) {
            List<AccessibilityServiceInfo> installedServices = getAccessibilityManager()
                    .getInstalledAccessibilityServiceList();
            if (installedServices != null && installedServices.isEmpty() == false) {
                int count = installedServices.size();
                for (int i = 0; i < count; i++) {
                    AccessibilityServiceInfo info = installedServices.get(i);
                    ServiceInfo item = info.getResolveInfo().serviceInfo;
                    serInfoList.add(item);
                }
            }
        } else {
            serInfoList = getAccessibilityManager().getAccessibilityServiceList();
        }

        return serInfoList;
    }

    public static final String ACCESSIBILITY_SETTINGS = "android.settings.ACCESSIBILITY_SETTINGS";

    public static final String NOTIFICTION_SETTING = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Separator between entries in the enabled accessibility services setting.
     */
    private static final char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';
}
