package com.fennelin.image.crop.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片控件：显示图片和其上的裁剪框，拖动框内移动裁剪框，拖动框角改变大小（固定比例时保持宽高比），
 * getCroppedImage() 取出裁剪框内的图片
 */
public class CropImageView extends ImageView {
	/** 框角的触摸范围（dp） */
	private static final float CORNER_TOUCH_DP = 24;
	/** 裁剪框最小边长（图片像素） */
	private static final float MIN_CROP_SIZE = 10;

	private Bitmap bitmap;
	/** 裁剪框，图片坐标 */
	private final RectF cropRect = new RectF();
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private boolean fixAspectRatio;

	private final Paint borderPaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final Matrix inverse = new Matrix();
	private final float cornerTouch;
	/** 0:无 1:移动 2:左上 3:右上 4:左下 5:右下 */
	private int dragMode;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		shadePaint.setColor(0x99000000);
		cornerTouch = CORNER_TOUCH_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		resetCropRect();
	}

	/**
	 * 设置裁剪框宽高比，固定比例时生效
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		if (aspectRatioX <= 0 || aspectRatioY <= 0) {
			return;
		}
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		if (fixAspectRatio) {
			resetCropRect();
		}
	}

	/**
	 * 是否固定裁剪框的宽高比
	 */
	public void setFixedAspectRatio(boolean fixAspectRatio) {
		this.fixAspectRatio = fixAspectRatio;
		resetCropRect();
	}

	/**
	 * 裁剪框内的图片
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int left = Math.max(0, Math.round(cropRect.left));
		int top = Math.max(0, Math.round(cropRect.top));
		int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width()));
		int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height()));
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
	}

	/** 裁剪框置为图片内居中的最大框（固定比例时按比例） */
	private void resetCropRect() {
		if (bitmap == null) {
			cropRect.setEmpty();
			return;
		}
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		if (fixAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		float left = (bitmap.getWidth() - w) / 2;
		float top = (bitmap.getHeight() - h) / 2;
		cropRect.set(left, top, left + w, top + h);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || cropRect.isEmpty()) {
			return;
		}
		RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF crop = new RectF(cropRect);
		Matrix matrix = getImageMatrix();
		matrix.mapRect(image);
		matrix.mapRect(crop);
		float dx = getPaddingLeft();
		float dy = getPaddingTop();
		image.offset(dx, dy);
		crop.offset(dx, dy);
		canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
		canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
		canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
		canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
		canvas.drawRect(crop, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		getImageMatrix().invert(inverse);
		float[] point = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
		inverse.mapPoints(point);
		float x = point[0];
		float y = point[1];
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float touch = inverse.mapRadius(cornerTouch);
			dragMode = 0;
			if (near(x, y, cropRect.left, cropRect.top, touch)) {
				dragMode = 2;
			} else if (near(x, y, cropRect.right, cropRect.top, touch)) {
				dragMode = 3;
			} else if (near(x, y, cropRect.left, cropRect.bottom, touch)) {
				dragMode = 4;
			} else if (near(x, y, cropRect.right, cropRect.bottom, touch)) {
				dragMode = 5;
			} else if (cropRect.contains(x, y)) {
				dragMode = 1;
			}
			lastX = x;
			lastY = y;
			return dragMode != 0;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == 1) {
				float ddx = Math.max(-cropRect.left, Math.min(x - lastX, bitmap.getWidth() - cropRect.right));
				float ddy = Math.max(-cropRect.top, Math.min(y - lastY, bitmap.getHeight() - cropRect.bottom));
				cropRect.offset(ddx, ddy);
			} else if (dragMode > 1) {
				resizeCorner(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private static boolean near(float x, float y, float px, float py, float distance) {
		return Math.abs(x - px) <= distance && Math.abs(y - py) <= distance;
	}

	/** 拖动的框角移到 (x, y)，对角不动 */
	private void resizeCorner(float x, float y) {
		boolean left = dragMode == 2 || dragMode == 4;
		boolean top = dragMode == 2 || dragMode == 3;
		float anchorX = left ? cropRect.right : cropRect.left;
		float anchorY = top ? cropRect.bottom : cropRect.top;
		x = Math.max(0, Math.min(x, bitmap.getWidth()));
		y = Math.max(0, Math.min(y, bitmap.getHeight()));
		float w = Math.max(MIN_CROP_SIZE, Math.abs(x - anchorX));
		float h = Math.max(MIN_CROP_SIZE, Math.abs(y - anchorY));
		if (fixAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			float maxW = left ? anchorX : bitmap.getWidth() - anchorX;
			float maxH = top ? anchorY : bitmap.getHeight() - anchorY;
			if (w / h > ratio) {
				h = w / ratio;
			} else {
				w = h * ratio;
			}
			if (w > maxW) {
				w = maxW;
				h = w / ratio;
			}
			if (h > maxH) {
				h = maxH;
				w = h * ratio;
			}
		}
		float newLeft = left ? anchorX - w : anchorX;
		float newTop = top ? anchorY - h : anchorY;
		cropRect.set(newLeft, newTop, newLeft + w, newTop + h);
	}
}
