package com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.fennelin.ps.lockscreen.ui.theme.floatimpl.FloatService;

/**
 * 浮动模式锁屏(FloatService)的启动、停止和窗口参数
 */
public final class FloatServiceHelper {
	/** FloatService的启动参数:1 屏幕关闭, 2 屏幕点亮 */
	public static final String SCREEN_TYPE = "screenType";
	public static final int SCREEN_OFF = 1;
	public static final int SCREEN_ON = 2;

	private FloatServiceHelper() {
	}

	/**
	 * 锁屏悬浮窗的参数:全屏,显示在系统锁屏之上
	 */
	public static WindowManager.LayoutParams getWindowParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		return params;
	}

	public static void onScreenOn(Context context) {
		startService(context, SCREEN_ON);
	}

	public static void onScreenOff(Context context) {
		startService(context, SCREEN_OFF);
	}

	private static void startService(Context context, int screenType) {
		Intent intent = new Intent(context, FloatService.class);
		intent.putExtra(SCREEN_TYPE, screenType);
		context.startService(intent);
	}

	public static void stopServices(Context context) {
		context.stopService(new Intent(context, FloatService.class));
	}
}
