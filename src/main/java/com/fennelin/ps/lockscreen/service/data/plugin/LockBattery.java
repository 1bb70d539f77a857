/*
 * Tracks battery level and charging state by registering for battery broadcasts as soon as it is
 * built. It caches the latest values in public fields and forwards them to one optional listener.
 * regist unregisters first, so repeated calls do not stack receivers. release clears the listener,
 * unregisters and drops the context, after which regist can no longer be called.
 */
package com.fennelin.ps.lockscreen.service.data.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennelin.plugin.theme.container.service.BatteryChangeListener;

public class LockBattery {

	public String percent;// 电池电量
	public boolean isCharging;// 电池是否处于充电状态
	private Context ctx;
	private BatteryChangeListener listener;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Low and okay broadcasts are received but change nothing; only the battery-changed
			// broadcast updates state.
			if (Intent.ACTION_BATTERY_OKAY.equals(action)) {

			} else if (Intent.ACTION_BATTERY_LOW.equals(action)) {

			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 当前电池的电量
				Bundle bundle = intent.getExtras();
				int level = bundle.getInt("level", 0);
				int scale = bundle.getInt("scale", 100);
				// Integer math, e.g. level 37 of scale 50 gives 37*100/50 = 74, shown as "74%"; a
				// scale of 0 would throw ArithmeticException.
				percent = (level * 100 / scale) + "%";
				int status = intent.getIntExtra("status", -1);
				// A full battery counts as charging, so isCharging is true when status is either
				// charging or full.
				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
				case BatteryManager.BATTERY_STATUS_FULL:
					isCharging = true;
					break;
				default:
					isCharging = false;
					break;
				}
				if (listener != null)
					listener.onBatteryChange(percent, isCharging);
			}
		}
	};

	public LockBattery(Context ctx) {
		this.ctx = ctx;
		regist();
	}

	public void regist() {
		unregister();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		// Battery-changed is a sticky broadcast, so registering delivers the current state right
		// away and fills percent soon after construction.
		ctx.registerReceiver(broadcastReceiver, intentFilter);
	}

	public void unregister() {
		// Unregistering a receiver that is not registered throws; the exception is swallowed so
		// regist can call this unconditionally.
		try {
			if (broadcastReceiver != null)
				ctx.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

	public void addBatteryChangeListener(BatteryChangeListener listener) {
		this.listener = listener;
		// A newly added listener gets the cached state at once, unless no battery broadcast has
		// arrived yet and percent is still null.
		if (listener != null && !TextUtils.isEmpty(percent))
			listener.onBatteryChange(percent, isCharging);
	}

	public void removeBatteryChangeListener() {
		listener = null;
	}

	public BatteryChangeListener getBatteryChangeListener() {
		return listener;
	}

	public void release() {
		removeBatteryChangeListener();
		unregister();
		ctx = null;
	}
}
