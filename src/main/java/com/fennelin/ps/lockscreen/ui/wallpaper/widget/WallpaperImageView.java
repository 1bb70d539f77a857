package com.fennelin.ps.lockscreen.ui.wallpaper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperImageLoader;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperLoaderListener;
import com.fennelin.ps.lockscreen.ui.wallpaper.helper.WallpaperUtil;

/**
 * 壁纸图片: 按url加载，按屏幕高度拉伸后显示，并通知加载结果(拉伸后的宽度)
 */
public class WallpaperImageView extends ImageView {
	private WallpaperLoaderListener onLoadListener;
	private ImageLoader.ImageContainer imageContainer;

	public WallpaperImageView(Context context) {
		super(context);
	}

	public WallpaperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLoadListener(WallpaperLoaderListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setImageUrl(final String url, final WallpaperImageLoader imageLoader) {
		if (imageContainer != null) {
			imageContainer.cancelRequest();
		}
		imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap == null) {
					// 缓存中没有，等待网络返回
					return;
				}
				Bitmap scaled = WallpaperUtil.scaleBitmapBySH(bitmap);
				if (scaled != bitmap) {
					// 原图已回收，缓存中换成拉伸后的图
					imageLoader.putCatchBitmap(url, scaled);
				}
				setImageBitmap(scaled);
				if (onLoadListener != null) {
					onLoadListener.loadBitmap(true, scaled.getWidth());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (onLoadListener != null) {
					onLoadListener.loadBitmap(false, 0);
				}
			}
		});
	}
}
