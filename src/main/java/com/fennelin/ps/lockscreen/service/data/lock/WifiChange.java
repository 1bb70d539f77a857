/*
 * Reports the Wi-Fi signal level and connection state to one listener, once when regist is called
 * and again on each RSSI-change or connectivity-change broadcast. Each report reads the current
 * connection info from WifiManager, not from the broadcast intent.
 */
package com.fennelin.ps.lockscreen.service.data.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiChange {

	public interface WifiChageListener {
		public void onWifiChange(int level, boolean hasConnectiong);
	}

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private WifiChageListener listener;
	private Context ctx;

	public WifiChange(Context ctx, WifiChageListener wifiListener) {
		this.ctx = ctx;
		listener = wifiListener;
	}

	/**
	 * 注册action广播
	 */
	public void regist() {
		// Unregistering first keeps a second regist call from registering the receiver twice.
		unregister();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
		intentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		ctx.registerReceiver(broadcastReceiver, intentFilter);
		getWifiInfo();
	}

	/**
	 * 取消action广播
	 */
	public void unregister() {
		// unregisterReceiver throws for a receiver that is not registered, as on the first regist
		// call; that exception is ignored.
		try {
			if (broadcastReceiver != null)
				ctx.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getWifiInfo();
		}
	};

	public void getWifiInfo() {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int level = 0;
		boolean hasConnectiong = false;
		// A null BSSID is taken as not connected and reported as level 0 and false; otherwise the
		// RSSI is mapped to a level from 0 to 3.
		if (wifiinfo.getBSSID() != null) {
			level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 4);
			hasConnectiong = true;
		}
		if (listener != null) {
			listener.onWifiChange(level, hasConnectiong);
		}

	}

}
