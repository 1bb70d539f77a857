package com.fennelin.ps.lockscreen.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fennelin.LockScreenContext;

/**
 * 守护：监控应用的进程，进程被杀后由系统闹钟重新拉起应用的服务
 */
public class DeamonUtil {
	/** 拉起服务的action，应用的CoreService响应 */
	public static final String ACTION_ACTIVE = "com.fennelin.ps.intent.action.active";
	/** 检查的间隔 */
	private static final long INTERVAL = 5 * 60 * 1000L;

	private static String monitorPkg;

	/**
	 * 注册要监控的应用
	 * 
	 * @param packageName
	 *            应用包名
	 */
	public static synchronized void initMonitor(String packageName) {
		if (packageName == null || packageName.equals(monitorPkg)) {
			return;
		}
		Context ctx = LockScreenContext.getContext();
		Intent intent = new Intent(ACTION_ACTIVE);
		intent.setPackage(packageName);
		PendingIntent pi = PendingIntent.getService(ctx, packageName.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pi);
		monitorPkg = packageName;
	}
}
