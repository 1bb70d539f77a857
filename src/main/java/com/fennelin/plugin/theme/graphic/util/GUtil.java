/*
 * Decodes a drawable and scales it to the screen width, keeping its aspect ratio. scaleBg also
 * stretches the result to full screen height when the scaled image is shorter than the screen.
 */
package com.fennelin.plugin.theme.graphic.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 图片工具类.
 *
 */
public final class GUtil {
	
	/**
	 * 非配置文件动态计算壁纸.
	 */
	public static Bitmap scaleBg(Resources res, int drawId) {

		Bitmap bg = BitmapFactory.decodeResource(res, drawId);
		DisplayMetrics dm = res.getDisplayMetrics();
		float widthRatio = dm.widthPixels * 1f / (bg.getWidth() * 1f);
		Bitmap newBg = Bitmap.createScaledBitmap(bg, dm.widthPixels,
				(int) (bg.getHeight() * widthRatio), true);
		// Example: a 720x1280 image on a 1080x2400 screen scales by 1.5 to 1080x1920. That is
		// shorter than 2400, so it is stretched again to 1080x2400 and loses its aspect ratio.
		if (newBg.getHeight() < dm.heightPixels) {
			newBg = Bitmap.createScaledBitmap(newBg, dm.widthPixels,
					dm.heightPixels, true);
		}
		return newBg;
	}
	
	/**
	 * 按当前屏幕宽度等比缩放图片.
	 */
	public static Bitmap scaleToSW(Resources res, int drawId) {

		Bitmap bm = BitmapFactory.decodeResource(res, drawId);
		DisplayMetrics dm = res.getDisplayMetrics();
		float widthRatio = dm.widthPixels / (bm.getWidth() * 1f);
		Bitmap newBitmap = Bitmap.createScaledBitmap(bm, dm.widthPixels,
				(int) (bm.getHeight() * widthRatio), true);
		return newBitmap;
	}

}
