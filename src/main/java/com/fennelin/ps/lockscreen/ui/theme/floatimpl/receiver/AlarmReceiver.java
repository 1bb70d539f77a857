package com.fennelin.ps.lockscreen.ui.theme.floatimpl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennelin.ps.lockscreen.ui.theme.floatimpl.FloatService;
import com.fennelin.ps.lockscreen.ui.theme.floatimpl.helper.FloatServiceHelper;

/**
 * 闹钟响起时隐藏浮动锁屏,以便操作闹钟;闹钟结束(关闭或稍后提醒)后重新显示锁屏
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String[] ALARM_ALERT = { "com.android.deskclock.ALARM_ALERT", "com.android.alarmclock.ALARM_ALERT" };
	private static final String[] ALARM_DONE = { "com.android.deskclock.ALARM_DONE", "com.android.deskclock.ALARM_SNOOZE",
			"com.android.deskclock.ALARM_DISMISS", "com.android.alarmclock.ALARM_DONE" };

	/** 锁屏是否因闹钟被隐藏 */
	private boolean hiddenByAlarm;

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		for (String action : ALARM_ALERT) {
			filter.addAction(action);
		}
		for (String action : ALARM_DONE) {
			filter.addAction(action);
		}
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		FloatService service = FloatService.floatService;
		if (contains(ALARM_ALERT, action)) {
			if (service != null && service.forceHideLockScreen()) {
				hiddenByAlarm = true;
			}
		} else if (contains(ALARM_DONE, action) && hiddenByAlarm) {
			hiddenByAlarm = false;
			Intent show = new Intent(context, FloatService.class);
			show.putExtra(FloatServiceHelper.SCREEN_TYPE, FloatServiceHelper.SCREEN_ON);
			show.putExtra("forceShow", true);
			context.startService(show);
		}
	}

	private static boolean contains(String[] actions, String action) {
		for (String a : actions) {
			if (a.equals(action)) {
				return true;
			}
		}
		return false;
	}
}
