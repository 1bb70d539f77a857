/*
 * Launcher entry screen that shows a splash image for 1.5 seconds and then opens MainAct. onCreate
 * sets the layout, swaps in a pushed splash image when such a file exists, and starts CoreService.
 * It then either answers a create-shortcut request by returning a shortcut result and finishing,
 * or adds a home-screen shortcut once (remembered in SharedPreferences) and posts a delayed
 * message to SplashHandler. The handler opens MainAct and finishes; finish also removes that
 * pending message, so closing early through finish does not open MainAct later.
 */
package com.fennelin.ps.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ImageView;

import com.fennelin.ps.Constant;
import com.fennelin.ps.common.service.CoreService;
import com.fennelin.ps.lockscreen.LockScreenConfig;
import com.fennelin.ps.lockscreen.service.data.notify.PushClient;
import com.fennelin.ps.lockscreen.ui.main.activity.MainAct;
import com.fennelin.ps.lockscreen200.R;
import com.fennelin.util.log.LogUtil;

import java.io.File;

/**
 * 进入Activity_Main前 的 开屏页面, 显示几秒即进入启动主Activity
 */
public class SplashAct extends Activity {

    private static final String FIRST_USE = "first_use";
    /**
     * Name of the SharedPreferences file that holds the shortcut flag.
     */
    public static final String SP_NAME = "SplashActivity";
    /**
     * Preference key that is set true once the home-screen shortcut broadcast has been sent.
     */
    private final String INSTALL_SHOTCUT = "INSTALL_SHOTCUT";

    protected static final String TAG = Constant.TAG_PAGE;
    protected static final String page = SplashAct.class.getSimpleName();

    private SplashHandler splashHandler;

    /**
     * Message code and delay in milliseconds for the switch to MainAct; finish removes messages by
     * this same code.
     */
    private final int msg_what = 1;
    private final long time = 1500;

    private String appName;
    private int appIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG, "onCreate " + page + ",pid=" + android.os.Process.myPid());
        setContentView(R.layout.splash_layout);

        // 有推送的开屏图时显示该图
        try {
            // Any exception while looking up or decoding the pushed file falls back to splash_bg;
            // when there is no file, the layout's own image stays.
            File splashFile = PushClient.checkUsePushImgFile();
            if (splashFile != null && splashFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(splashFile.getAbsolutePath());
                ImageView iv = (ImageView) findViewById(R.id.splash_view);
                iv.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((ImageView) findViewById(R.id.splash_view)).setImageResource(R.drawable.splash_bg);
        }
        // The service is started in both branches below, including the shortcut-creation request.
        startService(new Intent(this, CoreService.class));
        appName = LockScreenConfig.appName;
        appIcon = LockScreenConfig.appIcon;

        String action = getIntent().getAction();
        // Launcher create-shortcut flow: the result carries the icon, the name and an intent that
        // reopens this activity, and the activity finishes at once without the splash delay.
        if ("android.intent.action.CREATE_SHORTCUT".equals(action)) {
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClassName(this, this.getClass().getName());

            Intent result = new Intent();
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, appIcon);
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            result.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            result.putExtra("duplicate", false);

            setResult(RESULT_OK, result);
            finish();
        } else {
            SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // The default of false means the first launch installs the shortcut; commit writes
            // synchronously, so the flag is stored before the splash continues.
            boolean createShotCut = sp.getBoolean(INSTALL_SHOTCUT, false);
            if (!createShotCut) {
                installShotCut(this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(INSTALL_SHOTCUT, true);
                editor.commit();
            }

            splashHandler = new SplashHandler();
            splashHandler.sendEmptyMessageDelayed(msg_what, time); // 发送message
            // 1500毫秒后 通知Handler处理
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume " + page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause " + page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, "onSaveInstanceState " + page);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onRestoreInstanceState " + page);
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            // 恢复失败时忽略保存的状态
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop " + page);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart " + page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy " + page);
    }

    @Override
    public void finish() {
        super.finish();
        // The handler is null when the shortcut-request branch finishes before creating it.
        if (splashHandler != null) {
            splashHandler.removeMessages(msg_what);
        }
    }

    @SuppressLint("HandlerLeak")
    public class SplashHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's code is not checked; any message delivered here opens MainAct and
            // closes the splash.
            MainAct.startAct(SplashAct.this, true);
            SplashAct.this.finish();
        }
    }

    /**
     * 为服务触发添加桌面快捷方式
     */
    private void installShotCut(Context context) {
        // Broadcast action that home-screen launchers listen for to add a shortcut.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 图标
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, appIcon);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // 名字
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

        shortcutIntent.putExtra("duplicate", false); // 不允许重复创建
        // 设置点击快捷方式后启动的软件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 启动本Activity
        ComponentName comp = new ComponentName(this.getPackageName(), this.getClass().getName());
        intent.setComponent(comp);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发广播 触发
        sendBroadcast(shortcutIntent);
    }

}
