/*
 * Measures how long a lock screen plugin stays shown before the user unlocks. onResume records the
 * plugin name and a start time. onUnlock sets the main unlock flag, reports the elapsed
 * milliseconds with the plugin name and display mode, and then zeroes the start time, so a second
 * unlock without a new onResume reports nothing.
 */
package com.fennelin.ps.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.ui.theme.bean.ThemeUnLockBean;
import com.fennelin.ps.lockscreen.util.LockSPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FennelinPluginClickAgent {

    public static ThemeUnLockBean themeUnLockBean = null;

    private static long startTime;

    private static String pluginName;

    public static void onResume(String mPluginName) {

        startTime = SystemClock.elapsedRealtime();
        pluginName = mPluginName;

    }

    public static void onUnlock() {

        MainSpHelper.setHasUnlock(true);

        if (!TextUtils.isEmpty(pluginName) && startTime > 0) {
            // elapsedRealtime does not change with the wall clock, so clock changes do not affect
            // the duration; the int cast holds up to about 24 days of milliseconds.
            int duration = (int) (SystemClock.elapsedRealtime() - startTime);
            Map<String, String> values = new HashMap<String, String>();
            values.put("name", pluginName);
            values.put("mode", LockSPUtil.isFloatMode() ? "float" : "act");
            MobclickAgent.onEventValue(LockScreenContext.getContext(), "lockplugin", values, duration);
            startTime = 0;
        }
    }
}
