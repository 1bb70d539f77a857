package com.fennelin.ls.common.img;

/**
 * 图片加载器工厂
 */
public class ImageFactory {
	private static ImageLoaderImpl universalImpl;

	private ImageFactory() {
	}

	/**
	 * 基于Universal Image Loader的图片加载实现
	 */
	public static synchronized ImageLoaderImpl getUniversalImpl() {
		if (universalImpl == null) {
			universalImpl = new ImageLoaderImpl();
		}
		return universalImpl;
	}
}
