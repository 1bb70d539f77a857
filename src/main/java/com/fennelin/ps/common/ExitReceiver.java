/*
 * Finishes an activity when an in-process exit broadcast arrives through LocalBroadcastManager.
 * The constructor registers at once and records the time. broadcast() stamps each intent with its
 * send time, so every activity registered earlier can be closed together.
 */
package com.fennelin.ps.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内退出广播
 * 
 * <p>
 * 通过LocalBroadcast通知其他已打开的Activity结束,实现退出程序效果。
 * 只有在本接收器注册之后发出的退出广播才会关闭对应的Activity。
 * </p>
 * 
 * 
 */
public class ExitReceiver extends BroadcastReceiver {

	LocalBroadcastManager lbm;
	/**
	 * 广播开启时间
	 */
	private long registerTime;
	public static final String EXIT_ACTION = "com.easout.intent.action.EXIT";
	public static final String SEND_TIME = "sendTime";
	Activity act;

	public ExitReceiver(Activity act) {
		lbm = LocalBroadcastManager.getInstance(act);
		this.act = act;
		register();

	}

	public void register() {
		IntentFilter filter = new IntentFilter(EXIT_ACTION);
		lbm.registerReceiver(this, filter);
		this.registerTime = System.currentTimeMillis();
	}

	public void broadcast() {
		Intent intent = new Intent(EXIT_ACTION);
		intent.putExtra(SEND_TIME, System.currentTimeMillis());
		lbm.sendBroadcast(intent);
	}

	public void unregister() {
		lbm.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (EXIT_ACTION.equals(intent.getAction())) {
			long sendTime = intent.getLongExtra(SEND_TIME, System.currentTimeMillis());
			// Broadcasts sent at or before registration are ignored, so a page opened after an
			// exit survives it. A missing timestamp defaults to now and passes.
			if (sendTime > registerTime) {
				act.finish();
			}
		}
	}

}
