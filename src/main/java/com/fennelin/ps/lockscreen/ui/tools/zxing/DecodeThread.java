/*
 * Hosts a DecodeHandler on its own looper thread so that decoding runs away from the caller's
 * thread. A latch makes getHandler wait until run has created the handler.
 */
package com.fennelin.ps.lockscreen.ui.tools.zxing;

import android.os.Handler;
import android.os.Looper;

import com.fennelin.ps.lockscreen.ui.tools.activity.CameraActivity;
import com.google.zxing.ResultPointCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a looper hosting the DecodeHandler that performs barcode decoding.
 */
public final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP = "barcode_bitmap";
	public static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

	private final CameraActivity mActivity;
	private final CountDownLatch mHandlerInitLatch;
	private ResultPointCallback mCallBack;

	private Handler mHandler;

	public DecodeThread(CameraActivity activity, ResultPointCallback callback) {
		mActivity = activity;
		mCallBack = callback;
		mHandlerInitLatch = new CountDownLatch(1);
	}

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new DecodeHandler(mActivity, mCallBack);
		// The latch is released only after the handler exists, so callers waiting on it do not see
		// it unset.
		mHandlerInitLatch.countDown();
		Looper.loop();
	}

	public Handler getHandler() {
		try {
			// Blocks until run has created the handler; if the wait is interrupted, it returns
			// whatever the field holds, which may be null.
			mHandlerInitLatch.await();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
		return mHandler;
	}

}
