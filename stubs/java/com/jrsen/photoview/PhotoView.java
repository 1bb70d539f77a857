package com.jrsen.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for com.jrsen.photoview.PhotoView (a zoomable image view, a PhotoView fork not served by
 * any registry): an ImageView whose {@link PhotoViewAttacher} fits, zooms and drags the photo and
 * reports taps on it.
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView的构造中也会调用，此时mAttacher尚未创建
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}
}
