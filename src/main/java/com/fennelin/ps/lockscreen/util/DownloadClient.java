package com.fennelin.ps.lockscreen.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载客户端：在线程池中执行{@link DownloadTask}，按任务id记录正在下载的任务
 */
public class DownloadClient {

	private static DownloadClient sInstance;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Map<Integer, DownloadTask> mTasks = new ConcurrentHashMap<Integer, DownloadTask>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private DownloadClient() {
	}

	public static synchronized DownloadClient getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadClient();
		}
		return sInstance;
	}

	/**
	 * 执行下载任务，同一id的任务正在下载时不再执行
	 */
	public synchronized void executeTask(final DownloadTask task) {
		final int taskId = task.getTaskId();
		if (mTasks.containsKey(taskId)) {
			return;
		}
		mTasks.put(taskId, task);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// 回调都在主线程，排在它们后面移除，回调中判断isDownloading时任务已结束
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mTasks.remove(taskId);
						}
					});
				}
			}
		});
	}

	/**
	 * 该id的任务是否正在下载
	 */
	public boolean isDownloading(int taskId) {
		return mTasks.containsKey(taskId);
	}

	/**
	 * 正在下载的任务，没有时返回null
	 */
	public DownloadTask getTask(int taskId) {
		return mTasks.get(taskId);
	}

	/**
	 * 清除所有正在下载的任务的监听
	 */
	public void clearAllListener() {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>(mTasks.values());
		for (DownloadTask task : tasks) {
			task.setListener(null);
		}
	}
}
