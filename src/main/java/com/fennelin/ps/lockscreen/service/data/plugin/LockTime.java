/*
 * Relays clock events (minute ticks, date, time and time-zone changes) to one optional listener
 * without any payload, so the listener must read the time itself. Registration happens in the
 * constructor, and register unregisters first so receivers are not duplicated. release clears the
 * listener, unregisters and nulls the context.
 */
package com.fennelin.ps.lockscreen.service.data.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennelin.plugin.theme.container.service.TimeChangeListener;

public class LockTime {
	private Context ctx;
	private TimeChangeListener listener;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (listener != null)
				listener.onTimeChange();
		}
	};

	public LockTime(Context ctx) {
		this.ctx = ctx;
		register();
	}

	public void register() {
		unregister();
		IntentFilter filter = new IntentFilter();
		// TIME_TICK arrives each minute and reaches only receivers registered in code, as this one
		// is.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		ctx.registerReceiver(broadcastReceiver, filter);
	}

	public void unregister() {
		// Unregistering when not registered throws; the exception is ignored so register can
		// always call this first.
		try {
			if (broadcastReceiver != null)
				ctx.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

	public void addTimeChangeListener(TimeChangeListener listener) {
		// Unlike LockBattery, a new listener gets no immediate callback; it hears only the next
		// broadcast.
		this.listener = listener;
	}

	public void removeTimeChangeListener() {
		listener = null;
	}

	public TimeChangeListener getTimeChangeListener() {
		return listener;
	}

	public void release() {
		removeTimeChangeListener();
		unregister();
		ctx = null;
	}
}
