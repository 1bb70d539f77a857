package com.fennelin.ps.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 列表项中的ImageView：列表项还未布局时尺寸取不到，按给定的宽高加载图片
 */
public class AdapterImageViewAware extends ImageViewAware {
	private final int width;
	private final int height;

	public AdapterImageViewAware(ImageView imageView, int width, int height) {
		super(imageView);
		this.width = width;
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width > 0 ? width : super.getWidth();
	}

	@Override
	public int getHeight() {
		return height > 0 ? height : super.getHeight();
	}
}
