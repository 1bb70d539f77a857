package com.fennelin.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * 大图读取：按屏幕可显示区域缩小读取，避免内存溢出
 */
public class ImageIOUtil {
	private static ImageIOUtil instance;
	private Context context;

	private ImageIOUtil(Context context) {
		this.context = context;
	}

	public static synchronized ImageIOUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageIOUtil(context.getApplicationContext());
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 读取图片并缩小到屏幕可显示区域（屏幕高度减去状态栏高度）
	 */
	public Bitmap resizeBitmap(Uri uri, int statusBarHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return ImageTools.decodeBitmap2ImageView(context, uri, dm.widthPixels, dm.heightPixels - statusBarHeight);
	}
}
