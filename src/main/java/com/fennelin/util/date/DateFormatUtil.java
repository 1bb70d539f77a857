package com.fennelin.util.date;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期格式（SimpleDateFormat非线程安全，每次返回新的实例）
 */
public class DateFormatUtil {

	/** 时区，如 +0800 */
	public static SimpleDateFormat Z() {
		return new SimpleDateFormat("Z", Locale.getDefault());
	}

	public static SimpleDateFormat yyyy_MM_dd_HH_mm_ss_SSS() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
	}
}
