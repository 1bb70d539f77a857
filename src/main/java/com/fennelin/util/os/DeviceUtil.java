package com.fennelin.util.os;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {
	/** 屏幕宽高（像素），取过一次屏幕尺寸后有值 */
	public static int screenWidth;
	public static int screenHeight;

	public static int getScreenWidthPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		return screenWidth;
	}

	public static int getScreenHeightPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		return screenHeight;
	}
}
