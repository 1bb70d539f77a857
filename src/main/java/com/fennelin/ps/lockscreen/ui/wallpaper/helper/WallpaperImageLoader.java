package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * 壁纸的图片加载: Volley的ImageLoader, 另可按url读写其内存缓存(拉伸后的壁纸替换原图)
 */
public class WallpaperImageLoader extends ImageLoader {
	private final ImageCache mCache;

	public WallpaperImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
		mCache = imageCache;
	}

	/**
	 * ImageLoader.get(url, listener)存入内存缓存时所用的key
	 */
	private static String getCacheKey(String url) {
		return "#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
	}

	public Bitmap getCacheBitmap(String url) {
		return mCache.getBitmap(getCacheKey(url));
	}

	public void putCatchBitmap(String url, Bitmap bitmap) {
		mCache.putBitmap(getCacheKey(url), bitmap);
	}
}
