package com.fennelin.ps.lockscreen.ui.tools.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennelin.ps.lockscreen.ui.tools.activity.CameraActivity;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

/**
 * 解码线程上的Handler：解码一帧预览数据，结果发回CameraActivity
 */
public final class DecodeHandler extends Handler {
	public static final int DECODE = 1;
	public static final int QUIT = 2;

	private final CameraActivity mActivity;
	private final ResultPointCallback mCallBack;

	public DecodeHandler(CameraActivity activity, ResultPointCallback callback) {
		mActivity = activity;
		mCallBack = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DECODE) {
			decode((byte[]) msg.obj, msg.arg1, msg.arg2);
		} else if (msg.what == QUIT) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		DecodeManager decodeManager = DecodeManager.getInstance();
		decodeManager.setResultPointCallback(mCallBack);
		Result result = decodeManager.decode(mActivity.getCameraManager().buildLuminanceSource(data, width, height));
		Handler handler = mActivity.getHandler();
		if (result != null) {
			handler.obtainMessage(CameraActivity.DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			handler.sendEmptyMessage(CameraActivity.DECODE_FAILED);
		}
	}
}
