package com.fennelin.users.analysis.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK 的后台执行线程：提交的任务按顺序在一个后台线程中执行
 */
public class Excutor {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "fennelin_sdk");
			t.setDaemon(true);
			return t;
		}
	});

	public static void submit(Runnable runnable) {
		executor.submit(runnable);
	}
}
