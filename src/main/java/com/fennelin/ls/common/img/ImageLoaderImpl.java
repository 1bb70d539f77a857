package com.fennelin.ls.common.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 基于Universal Image Loader的图片加载：网络图片缓存在内存和磁盘，本地图片只缓存在内存
 */
public class ImageLoaderImpl {

	/** 网络图片：内存和磁盘缓存 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).decodingOptions(getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/** 只做内存缓存 */
	public static DisplayImageOptions cacheMemoryOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.decodingOptions(getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 解码图片的参数：RGB_565，可回收
	 */
	@SuppressWarnings("deprecation")
	public static BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;
		return bitmapOptions;
	}

	private ImageLoader getLoader() {
		return ImageLoader.getInstance();
	}

	private DisplayImageOptions getDefOptions(int defResId, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defResId).showImageForEmptyUri(defResId)
				.showImageOnFail(defResId).cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.decodingOptions(getBitmapOptions()).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 按给定的参数加载图片
	 */
	public void getImg(String url, ImageView view, ImageLoadingListener listener, DisplayImageOptions displayOptions) {
		getLoader().displayImage(url, view, displayOptions, listener);
	}

	/**
	 * 加载网络图片，加载中和失败时显示默认图
	 */
	public void displayNetImage(String url, ImageView view, ImageLoadingListener listener, int defResId) {
		getLoader().displayImage(url, view, getDefOptions(defResId, true), listener);
	}

	/**
	 * 按指定大小加载网络图片
	 */
	public void displayNetImage(String url, ImageView view, int defResId, int width, int height) {
		getLoader().displayImage(url, new ImageViewAware(view), getDefOptions(defResId, true),
				new ImageSize(width, height), null, null);
	}

	/**
	 * 加载本地图片
	 */
	public void displayLocalImage(String path, ImageView view, ImageLoadingListener listener) {
		getLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, cacheMemoryOptions, listener);
	}

	public void displayLocalImage(String path, ImageView view, ImageLoadingListener listener, int defResId) {
		getLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, getDefOptions(defResId, false),
				listener);
	}

	public void displayLocalImage(String path, ImageView view, DisplayImageOptions displayOptions) {
		getLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, displayOptions);
	}

	public void displayLocalImage(String path, ImageView view, ImageLoadingListener listener,
			DisplayImageOptions displayOptions) {
		getLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(path), view, displayOptions, listener);
	}

	/**
	 * 网络图片在磁盘缓存中的文件，没有缓存时为null
	 */
	public File getDiskCacheFile(String url) {
		return getLoader().getDiskCache().get(url);
	}

	/**
	 * 停止所有加载任务
	 */
	public void stop() {
		getLoader().stop();
	}
}
