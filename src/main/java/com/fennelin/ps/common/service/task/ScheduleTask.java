package com.fennelin.ps.common.service.task;

import android.content.Context;
import android.os.PowerManager;

import com.fennelin.LockScreenContext;

/**
 * 定时任务：由{@link ScheduleTaskManager}每隔{@link #getScheduleTime()}执行一次{@link #doTask()}
 */
public abstract class ScheduleTask {

	private PowerManager.WakeLock wakeLock;

	/**
	 * 执行的间隔(毫秒)
	 */
	public abstract long getScheduleTime();

	/**
	 * 执行任务
	 */
	public abstract void doTask();

	/**
	 * 网络变化时调用
	 */
	public void onNetChange() {
	}

	/**
	 * 任务异步执行时保持cpu运行，执行完后调用{@link #releaseWackLock()}
	 */
	public synchronized void getWackLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) LockScreenContext.getContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	public synchronized void releaseWackLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
