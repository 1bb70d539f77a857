package com.fennelin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程：线程池初始化后任务交给线程池执行，否则新开线程执行
 */
public class IThread {
	private static ExecutorService threadPool;
	private Runnable runnable;

	public IThread(Runnable runnable) {
		this.runnable = runnable;
	}

	/**
	 * 初始化线程池
	 * 
	 * @param size
	 *            线程池大小
	 */
	public static synchronized void initThreadPool(int size) {
		if (threadPool == null || threadPool.isShutdown()) {
			threadPool = Executors.newFixedThreadPool(size);
		}
	}

	public void start() {
		ExecutorService pool = threadPool;
		if (pool != null && !pool.isShutdown()) {
			pool.execute(runnable);
		} else {
			new Thread(runnable).start();
		}
	}
}
