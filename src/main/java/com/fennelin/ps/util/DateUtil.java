/*
 * Formats the current date and time as text and parses or checks date strings. Two
 * SimpleDateFormat objects live in static fields and are shared by every caller of formatDate,
 * yyyymmdd and parseDate; isDate builds its own formatter on each call. isGTSysTime ties parsing
 * to the clock by comparing a "yyyy-MM-dd HH:mm" string with the current minute.
 */
package com.fennelin.ps.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期处理工具类
 * 
 */
public class DateUtil {

	/**
	 * Used by both formatDate and parseDate, so text from one parses back with the other.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final DateFormat YYYYMMDDFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 返回当前日期 yyyy-MM-dd
	 * @return
	 */
	public static String yyyymmdd(){
		
		Calendar calendar = GregorianCalendar.getInstance();
		
		return YYYYMMDDFormat.format(calendar.getTime());
	}

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * 获取系统当前日期(精确到天).格式：yyyy-MM-dd
	 * 
	 * @return String 日期
	 */
	public static String getDate() {
		Calendar calendar = GregorianCalendar.getInstance();
		StringBuffer buff = new StringBuffer(calendar.get(Calendar.YEAR) + "-");
		// Calendar months start at zero, so one is added; month 3 goes through the padding branch
		// to "03", while month 11 stays "11".
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month > 9) {
			buff.append(String.valueOf(month)).append("-");
		} else {
			buff.append("0" + month).append("-");
		}
		int day = calendar.get(Calendar.DATE);
		if (day > 9) {
			buff.append(String.valueOf(day));
		} else {
			buff.append("0" + day);
		}
		return buff.toString();
	}

	/**
	 * 获取系统当前时间(精确到分). 格式：HH:mm
	 * 
	 * @return String 时间
	 */
	public static String getTime() {
		Calendar calendar = Calendar.getInstance();
		// Uses the 24-hour clock; hour 7 and minute 4 give "07:04".
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		StringBuffer buff = new StringBuffer();
		if (hour > 9) {
			buff.append(String.valueOf(hour)).append(":");
		} else {
			buff.append("0" + hour).append(":");
		}
		int minute = calendar.get(Calendar.MINUTE);
		if (minute > 9) {
			buff.append(String.valueOf(minute));
		} else {
			buff.append("0" + minute);
		}
		return buff.toString();
	}

	/**
	 * 按给定格式检验字符串是否为合法日期
	 * 
	 * @param str_input
	 *            传入的字符串
	 * @param rDateFormat
	 *            日期格式
	 * @return boolean 是否日期
	 */
	public static boolean isDate(String str_input, String rDateFormat) {
		if (!isNull(str_input)) {
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
			// Non-lenient parsing rejects out-of-range fields, such as day 30 in month 2, instead
			// of rolling them into the next month; any exception from parse or format yields
			// false.
			formatter.setLenient(false);
			try {
				formatter.format(formatter.parse(str_input));
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 字符串是否为null
	 * 
	 * @param str
	 *            String
	 * @return boolean
	 */
	public static boolean isNull(String str) {
		// Only null counts here; an empty string goes on to parsing in isDate and fails there.
		return str == null;
	}

	/**
	 * 判断日期是否大于系统日期
	 * 
	 * @param sDate
	 *            String
	 * @return boolean 大于系统日期为true 否则为 false
	 */
	public static boolean isGTSysTime(String sDate) {
		boolean flag = false;
		if (sDate != null && sDate.trim().length() != 0) {
			Calendar calendar = GregorianCalendar.getInstance();
			// Zeroing seconds and milliseconds makes the check minute-accurate: a string naming
			// the current minute equals sysTime and gives false, while the next minute gives true.
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long sysTime = calendar.getTime().getTime();
			Date date = parseDate(sDate);
			if (date != null && date.getTime() > sysTime) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 将yyyy-MM-dd HH:mm形式的字符串转换成日期
	 * 
	 * @param sDate
	 *            日期字符串
	 * @return Date 日期
	 */
	public static Date parseDate(String sDate) {
		Date date = null;
		if (sDate != null && sDate.trim().length() != 0) {
			try {
				// Returns null for null, blank or unparsable input; parse errors are printed, not
				// thrown.
				date = dateFormat.parse(sDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
}
