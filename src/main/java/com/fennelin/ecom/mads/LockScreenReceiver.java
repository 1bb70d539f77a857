package com.fennelin.ecom.mads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕开/关的广播：关屏时暂停广告轮播，开屏时恢复。
 */
public class LockScreenReceiver extends BroadcastReceiver {

	private ScreenLockListener listener;

	public LockScreenReceiver(ScreenLockListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			listener.onScreenLocked();
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			listener.onScreenUnLocked();
		}
	}
}
