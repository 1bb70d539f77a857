/*
 * Main-thread timer that pauses the theme loader once the system screen-off timeout passes with no
 * schedule call; FloatService restarts it on showing and on each interaction.
 */
package com.fennelin.ps.lockscreen.ui.theme.floatimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.fennelin.ps.lockscreen.ui.theme.loader.ThemePluginLoader;
import com.fennelin.util.log.LogUtil;

public class ScreenSleepHandler extends Handler {
    private ThemePluginLoader themeLoader;

    private Context context;

    /**
     * Used when the system timeout is missing or not positive.
     */
    private final int defScreenOffTime = 15 * 1000;// 15s
    private final int quick2Sleep = 2000;// 2s
    private final int msg_sleep = 1;

    public ScreenSleepHandler(ThemePluginLoader themeLoader, Context context) {
        this.themeLoader = themeLoader;
        this.context = context;
    }

    /**
     * msg_sleep is the only message sent, so every message means the countdown expired.
     */
    @Override
    public void handleMessage(Message msg) {
        LogUtil.d(FloatService.TAG, "锁屏页面=屏幕进入休眠[ScreenSleepHandler]");
        if (themeLoader != null) themeLoader.onPause();
    }

    /**
     * Cancelling first keeps at most one countdown pending; e.g. a system timeout of 30000 ms
     * pauses the theme 30 s after the latest call.
     */
    public void schedule() {
        unSchedule();
        int offTime = getOffTime();
        sendMessageDelayed(obtainMessage(msg_sleep), offTime);
        LogUtil.d(FloatService.TAG, "schedule offTime " + offTime);
    }

    /**
     * Same as schedule but with the fixed 2 s delay instead of the system timeout.
     */
    public void scheduleQuick() {
        unSchedule();
        sendMessageDelayed(obtainMessage(msg_sleep), quick2Sleep);
    }

    public void unSchedule() {
        if (hasMessages(msg_sleep)) removeMessages(msg_sleep);
    }

    /**
     * Reads the timeout in milliseconds; a missing setting or a value of 0 or less gives 15000.
     */
    private int getOffTime() {
        int offTime;
        try {
            offTime = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            offTime = defScreenOffTime;
        }
        if (offTime <= 0) {
            offTime = defScreenOffTime;
        }
        return offTime;
    }
}
