package com.fennelin.ps.lockscreen200.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 分享图片：把视图截成图片
 */
public class SharePic {

	/**
	 * 截取视图当前显示的内容，视图还没有尺寸时返回null
	 */
	public static Bitmap shotView(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
}
