package com.fennelin.ps.lockscreen.ui.tools.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.fennelin.ps.common.BaseActivity;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.tools.widget.ScanView;
import com.fennelin.ps.lockscreen.ui.tools.zxing.CameraManager;
import com.fennelin.ps.lockscreen.ui.tools.zxing.DecodeHandler;
import com.fennelin.ps.lockscreen.ui.tools.zxing.DecodeThread;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.io.IOException;

/**
 * 扫码：摄像头预览，逐帧交给解码线程，解出后显示结果
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
	public static final int DECODE_SUCCEEDED = 3;
	public static final int DECODE_FAILED = 4;

	private CameraManager mCameraManager;
	private ScanView mScanView;
	private TextView mResultText;
	private DecodeThread mDecodeThread;
	private boolean mHasSurface;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODE_SUCCEEDED) {
				mCameraManager.stopPreview();
				mResultText.setText(((Result) msg.obj).getText());
				mResultText.setVisibility(View.VISIBLE);
			} else if (msg.what == DECODE_FAILED) {
				requestFrame();
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.ls_tools_qrcode;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		mScanView = (ScanView) findViewById(R.id.camera_scanview);
		mResultText = (TextView) findViewById(R.id.camera_scanresult);
		mCameraManager = new CameraManager(getApplicationContext());
		mScanView.setCameraManager(mCameraManager);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
		if (mHasSurface) {
			startCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (mDecodeThread != null) {
			mDecodeThread.getHandler().sendEmptyMessage(DecodeHandler.QUIT);
			mDecodeThread = null;
		}
		mCameraManager.closeDriver();
		super.onPause();
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			mCameraManager.openDriver(holder);
		} catch (IOException | RuntimeException e) {
			showToastShort("打开摄像头失败");
			return;
		}
		mCameraManager.startPreview();
		mDecodeThread = new DecodeThread(this, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
			}
		});
		mDecodeThread.start();
		mScanView.invalidate();
		requestFrame();
	}

	private void requestFrame() {
		if (mDecodeThread != null) {
			mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), DecodeHandler.DECODE);
		}
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	@Override
	public void close() {
		finish();
	}
}
