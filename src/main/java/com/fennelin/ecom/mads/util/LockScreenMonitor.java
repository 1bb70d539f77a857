/*
 * Registers a LockScreenReceiver for screen-on and screen-off broadcasts on the given context and
 * forwards the events to the listener. The registered flag stops a second register call from
 * adding the receiver twice. It also makes unregister do nothing unless the receiver is currently
 * registered.
 */
package com.fennelin.ecom.mads.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennelin.ecom.mads.LockScreenReceiver;
import com.fennelin.ecom.mads.ScreenLockListener;

public class LockScreenMonitor {
	private Context mContext;
	private LockScreenReceiver screenReceiver;
	private boolean registered;

	public LockScreenMonitor(Context context, ScreenLockListener listener) {
		this.mContext = context;
		screenReceiver = new LockScreenReceiver(listener);

	}

	public void register() {
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mContext.registerReceiver(screenReceiver, filter);
			registered = true;
		}
	}

	public void unregister() {
		if (screenReceiver != null && registered) {
			mContext.unregisterReceiver(screenReceiver);
			registered = false;
		}
	}
}
