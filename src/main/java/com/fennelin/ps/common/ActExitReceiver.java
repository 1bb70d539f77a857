/*
 * Closes every registered instance of one activity class through a system-wide broadcast whose
 * action is that class's full name. An activity registers its own receiver, and exit(actClass)
 * sends the matching broadcast. Register and unregister failures are printed, not thrown.
 */
package com.fennelin.ps.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 同一个Activit事件传递 另外一种实现思路，只有想另外一个Activit同一个的时候可用
 * 
 * 
 */
public class ActExitReceiver extends BroadcastReceiver {

	Activity act;

	public ActExitReceiver(Activity act) {
		this.act = act;
	}

	public void register() {
		IntentFilter filter = new IntentFilter(act.getClass().getName());
		try {
			act.registerReceiver(this, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void exit(Class<?> actClass,Context context){
		// 发送一个同样的类的事件，自身就会接受
		Intent intent = new Intent(actClass.getName());
		context.sendBroadcast(intent);
	}
	
	public void unregister() {
		try {
			act.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again so that no other intent reaching this receiver can finish
		// the activity.
		if (act.getClass().getName().equals(intent.getAction())) {
			act.finish();
		}
	}

}
