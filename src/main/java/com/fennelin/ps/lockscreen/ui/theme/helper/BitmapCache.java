/*
 * Volley image cache that keeps decoded bitmaps in memory keyed by URL and evicts the least
 * recently used entries once their total byte size passes a limit. After release() empties and
 * drops the cache, every lookup returns null and every put is ignored.
 */
package com.fennelin.ps.lockscreen.ui.theme.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache{
	
	private final int defaultCacheSize = 10 * 1024 * 1024;// 默认缓存上限

	private LruCache<String, Bitmap> mCache;

	/**
	 * 初始化Cache
	 * @param maxSize 缓存上限
	 */
	public BitmapCache(int maxSize) {

		// Sizes are in bytes because sizeOf below reports bytes; zero or a negative value falls
		// back to 10 MiB.
		maxSize = maxSize > 0 ? maxSize : defaultCacheSize;

		mCache = new LruCache<String, Bitmap>(maxSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

		};

	}

	@Override
	public Bitmap getBitmap(String url) {

		if(mCache != null && !TextUtils.isEmpty(url))
			return mCache.get(url);

		return null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {

		if (mCache != null && !TextUtils.isEmpty(url) && bitmap != null) {
			mCache.put(url, bitmap);
		}

	}
	
	/**
	 * 从cache中移除指定的bitmap缓存
	 * 
	 * @param url
	 */
	public void removeBitmapCache(String url){
		if(mCache != null && !TextUtils.isEmpty(url))
			mCache.remove(url);
	}

	public void clearCache() {
		if (mCache != null) mCache.evictAll();
	}

	public void release() {
		clearCache();
		mCache = null;
	}


}
