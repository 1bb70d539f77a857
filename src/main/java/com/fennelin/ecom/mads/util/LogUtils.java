package com.fennelin.ecom.mads.util;

import android.util.Log;

/**
 * SDK 日志：默认只输出 info 以上，测试时(setTestLogLevel)输出全部。
 */
public class LogUtils {

	private static volatile int level = Log.INFO;

	public static void setTestLogLevel() {
		level = Log.VERBOSE;
	}

	public static boolean isDebug() {
		return level <= Log.DEBUG;
	}

	public static void d(String tag, String msg) {
		if (level <= Log.DEBUG) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (level <= Log.INFO) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (level <= Log.WARN) Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
