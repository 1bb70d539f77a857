package com.fennelin.ps.common.service.task;

import android.os.Handler;
import android.os.Looper;

import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时任务管理：在主线程按各任务的间隔循环执行
 */
public class ScheduleTaskManager {
	private static final String TAG = "ScheduleTaskManager";

	private static ScheduleTaskManager sInstance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ScheduleTask> tasks = new ArrayList<ScheduleTask>();
	/** 已开始循环的任务 */
	private final Map<ScheduleTask, Runnable> running = new HashMap<ScheduleTask, Runnable>();

	private ScheduleTaskManager() {
	}

	public static synchronized ScheduleTaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new ScheduleTaskManager();
		}
		return sInstance;
	}

	/**
	 * 添加任务，同类的任务只保留一个
	 */
	public synchronized void addTask(ScheduleTask task) {
		if (task == null) {
			return;
		}
		for (ScheduleTask t : tasks) {
			if (t == task || t.getClass() == task.getClass()) {
				return;
			}
		}
		tasks.add(task);
	}

	/**
	 * 开始所有还未开始的任务：立即执行一次，之后按间隔执行
	 */
	public synchronized void startAll() {
		for (final ScheduleTask task : tasks) {
			if (running.containsKey(task)) {
				continue;
			}
			Runnable loop = new Runnable() {
				@Override
				public void run() {
					try {
						task.doTask();
					} catch (Exception e) {
						LogUtil.e(TAG, task.getClass().getSimpleName() + " failed: " + e);
					}
					handler.postDelayed(this, task.getScheduleTime());
				}
			};
			running.put(task, loop);
			handler.post(loop);
		}
	}

	/**
	 * 网络变化，通知所有任务
	 */
	public synchronized void onNetChange() {
		for (ScheduleTask task : tasks) {
			task.onNetChange();
		}
	}

	/**
	 * 停止所有任务的循环
	 */
	public synchronized void release() {
		for (Map.Entry<ScheduleTask, Runnable> entry : running.entrySet()) {
			handler.removeCallbacks(entry.getValue());
			entry.getKey().releaseWackLock();
		}
		running.clear();
	}
}
