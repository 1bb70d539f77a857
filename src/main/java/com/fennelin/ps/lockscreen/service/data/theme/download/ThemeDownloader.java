/*
 * Process-wide registry holding one DownloadTask per theme, keyed by enName. startTask either
 * creates and starts a task or reattaches a callback to the running one. Pause, resume and stop
 * are passed to the task, and the map is not changed by them. DownloadTask calls removeTask when
 * it succeeds or fails, so a later startTask creates a new task, which resumes from whatever
 * partial file exists.
 */
package com.fennelin.ps.lockscreen.service.data.theme.download;

import android.annotation.SuppressLint;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.util.log.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThemeDownloader {
	private static ThemeDownloader instance = null;
	@SuppressLint("UseSparseArrays")
	public Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());

	private ThemeDownloader() {
	}

	public static ThemeDownloader getInstance() {
		if (instance == null) {
			synchronized (ThemeDownloader.class) {
				if (instance == null) {
					instance = new ThemeDownloader();
				}
			}
		}
		return instance;
	}

	/**
	 * 开启
	 */
	public void startTask(ThemeEntity themeEntity, DownloadCallBack downloadCallBack) {
		if (themeEntity == null) {
			return;
		}
		String id = themeEntity.enName;
		// An existing task keeps running; it only gets the new callback and has its pause flag
		// cleared. No second thread is started.
		if (taskMap.containsKey(id)) {
			DownloadTask task = taskMap.get(id);
			task.setCallBack(downloadCallBack);
		} else {
			DownloadTask task = new DownloadTask(themeEntity, this, downloadCallBack);
			taskMap.put(id, task);
			task.start();
		}
	}

	/**
	 * 根据请求，返回相应的下载任务
	 */
	public DownloadTask getTask(ThemeEntity theme) {
		DownloadTask task = null;
		if (theme != null) {
			String id = theme.enName;
			if (taskMap.containsKey(id)) {
				task = taskMap.get(id);
			}
		}
		return task;
	}

	/**
	 * 继续
	 */
	public void resumeTask(ThemeEntity theme) {
		if (theme != null) {
			String id = theme.enName;
			if (taskMap.containsKey(id)) {
				DownloadTask task = taskMap.get(id);
				// Only a paused task is resumed; resume() starts a new worker thread.
				if (task.isPaused()) {
					task.resume();
				}
			}
		}
	}

	/**
	 * 暂停
	 */
	public void pauseTask(ThemeEntity theme) {
		if (theme != null) {
			String id = theme.enName;
			if (taskMap.containsKey(id)) {
				DownloadTask task = taskMap.get(id);
				task.pause();
			}
		}
	}

	/**
	 * 停止：移除回调并暂停
	 */
	public void stopTask(ThemeEntity theme) {
		if (theme != null) {
			String id = theme.enName;
			if (taskMap.containsKey(id)) {
				DownloadTask task = taskMap.get(id);
				// Detaches the callback first, then pauses. The worker keeps downloading and the
				// task stays in the map.
				task.setCallBack(null);
				task.pause();
			}
		}
	}

	/**
	 * 从Map中移除该task
	 */
	public void removeTask(ThemeEntity theme) {
		if (theme != null) {
			String id = theme.enName;
			if (taskMap.containsKey(id)) {
				LogUtil.d("lockTheme", "ThemeDownloader  removeTask....id=" + id);
				DownloadTask task = taskMap.get(id);
				// Detached and paused before removal, so messages still queued for that task
				// deliver no more callbacks.
				task.setCallBack(null);
				task.pause();

				taskMap.remove(id);
			}
		}
	}
}
