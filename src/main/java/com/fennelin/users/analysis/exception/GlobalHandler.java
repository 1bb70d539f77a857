package com.fennelin.users.analysis.exception;

import android.content.Context;

import com.fennelin.users.analysis.collect.ExceptionCollect;
import com.fennelin.users.analysis.common.LogUtils;

/**
 * 全局未捕获异常处理：把异常记入异常日志并上报，再交给原来的处理器
 */
public class GlobalHandler implements Thread.UncaughtExceptionHandler {

	private static GlobalHandler instance;

	private final Context context;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private GlobalHandler(Context context) {
		this.context = context.getApplicationContext();
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized GlobalHandler getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalHandler(context);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		new ExceptionCollect(2).collectSyn(context, LogUtils.getExceptionEntity(ex));
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
