package com.fennelin.ls.theme.theme_beauty_day;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.plugin.theme.container.ThemePlugin;
import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg.MsgBean;
import com.fennelin.plugin.theme.container.service.impl.Weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the director of the theme plug-in APK "theme_beauty_day" (美一天), the app's built-in
 * theme, a separate program of the real product that is not here. ThemePluginLoader loads it by its
 * name through the DexClassLoader, whose parent (the app's class path) holds this class; the asset
 * def_theme/theme_beauty_day.apk is an empty stand-in package. A plain view built in code (a theme
 * package has none of the host's resources): the time and date, battery, weather, missed calls and
 * messages, lock images and the beauty text it is handed, and an unlock button that asks the host to
 * unlock through the callback.
 */
public class ThemeBeautyDayDirector implements ThemePlugin {

    private final LinearLayout root;
    private final TextView time;
    private final TextView date;
    private final TextView battery;
    private final TextView weather;
    private final TextView missed;
    private final TextView imgs;
    private final TextView beauty;
    private final Button unlock;

    private PluginCallBack callBack;
    private int missedCalls;
    private int missedMsgs;

    public ThemeBeautyDayDirector(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        time = addText(context, 48);
        date = addText(context, 16);
        battery = addText(context, 14);
        weather = addText(context, 14);
        missed = addText(context, 14);
        imgs = addText(context, 14);
        beauty = addText(context, 16);
        unlock = new Button(context);
        unlock.setText("解锁");
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.requestUnlock();
                }
            }
        });
        root.addView(unlock);
        onTimeChange();
    }

    private TextView addText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(sp);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        return text;
    }

    @Override
    public void onTimeChange() {
        Date now = new Date();
        time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        date.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
    }

    @Override
    public void onBatteryChange(String percent, boolean isCharging) {
        battery.setText(percent == null ? "" : "电量 " + percent + (isCharging ? " 充电中" : ""));
    }

    @Override
    public void onWeatherChange(Weather w) {
        if (w == null) {
            weather.setText("");
            return;
        }
        weather.setText(w.city + " " + w.weather + " " + w.temp);
    }

    @Override
    public void missedCall(int num) {
        missedCalls = num;
        showMissed();
    }

    @Override
    public void missedMsg(List<MsgBean> msgBeans) {
        missedMsgs = msgBeans == null ? 0 : msgBeans.size();
        showMissed();
    }

    private void showMissed() {
        missed.setText("未接来电 " + missedCalls + "  未读消息 " + missedMsgs);
    }

    @Override
    public void onRefreshImgs(List<LockImgEntity> list, int currentPos) {
        imgs.setText(list == null || list.isEmpty() ? "" : "锁屏图片 " + (currentPos + 1) + "/" + list.size());
    }

    @Override
    public void onBeautyImgs(List<BeautyEntity> list) {
        if (list != null && !list.isEmpty()) {
            beauty.setText(list.get(0).content);
        }
    }

    @Override
    public void onRefreshBeautyContent(String content, int id) {
        beauty.setText(content);
    }

    @Override
    public void setCallBack(PluginCallBack c) {
        callBack = c;
    }

    @Override
    public View getPluginView() {
        return root;
    }

    @Override
    public boolean isSupportFullScreen() {
        return true;
    }

    @Override
    public boolean isSupportThemePasswd() {
        return false;
    }

    @Override
    public void onDestroy() {
        callBack = null;
    }

    @Override
    public void themeExit() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        onTimeChange();
    }

    @Override
    public int getFlag() {
        return 0;
    }

    @Override
    public void showChatButton(boolean show) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void restoreUnlockBar() {
    }

    @Override
    public Object setData(Object data) {
        return null;
    }
}
