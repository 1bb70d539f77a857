package com.fennelin.ps.lockscreen.ui.tools.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开、预览、取一帧预览数据交给解码线程
 */
public final class CameraManager {
	private final Context mContext;
	private Camera mCamera;
	private Rect mFramingRect;
	private boolean mPreviewing;

	public CameraManager(Context context) {
		mContext = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no camera");
			}
		}
		mCamera.setPreviewDisplay(holder);
	}

	public boolean isOpen() {
		return mCamera != null;
	}

	public void closeDriver() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
			mFramingRect = null;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/** 取下一帧预览数据，以what发给handler：arg1宽，arg2高，obj数据 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** 屏幕中间的扫描框，摄像头未打开时为null */
	public Rect getFramingRect() {
		if (mCamera == null) {
			return null;
		}
		if (mFramingRect == null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int size = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - size) / 2;
			int top = (dm.heightPixels - size) / 2;
			mFramingRect = new Rect(left, top, left + size, top + size);
		}
		return mFramingRect;
	}

	/** 预览数据(YUV)的亮度部分 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
