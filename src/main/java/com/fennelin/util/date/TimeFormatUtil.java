package com.fennelin.util.date;

import java.util.Locale;

public class TimeFormatUtil {

	/**
	 * 毫秒数转成倒计时字符串：不足一小时为 mm:ss，否则 HH:mm:ss
	 */
	public static String formatMillSecondsToStr(int millSeconds) {
		int totalSeconds = millSeconds / 1000;
		int hours = totalSeconds / 3600;
		int minutes = totalSeconds % 3600 / 60;
		int seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
