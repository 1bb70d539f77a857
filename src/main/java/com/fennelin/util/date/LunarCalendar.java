package com.fennelin.util.date;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历：由公历日期算出农历年月日（1900-2049年），以及农历节日、公历节日和农历日期文字
 */
public class LunarCalendar {
	/** 农历1900-2049年的数据：低4位为闰月月份，bit4-15为12个月大小（1为30天），bit16为闰月大小 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04bd7, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
	};
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2049;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** 农历节日，MMdd */
	private static final String[][] LUNAR_FESTIVALS = { { "0101", "春节" }, { "0115", "元宵" }, { "0505", "端午" },
			{ "0707", "七夕" }, { "0715", "中元" }, { "0815", "中秋" }, { "0909", "重阳" }, { "1208", "腊八" },
			{ "1223", "小年" } };
	/** 公历节日，MMdd */
	private static final String[][] SOLAR_FESTIVALS = { { "0101", "元旦" }, { "0214", "情人节" }, { "0308", "妇女节" },
			{ "0312", "植树节" }, { "0401", "愚人节" }, { "0501", "劳动节" }, { "0504", "青年节" }, { "0601", "儿童节" },
			{ "0701", "建党节" }, { "0801", "建军节" }, { "0910", "教师节" }, { "1001", "国庆节" }, { "1225", "圣诞节" } };

	private int solarMonth;
	private int solarDay;
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leap;
	private boolean valid;

	/**
	 * 设置公历日期并换算成农历
	 */
	public void set(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		solarMonth = calendar.get(Calendar.MONTH) + 1;
		solarDay = calendar.get(Calendar.DAY_OF_MONTH);

		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(year, solarMonth - 1, solarDay);
		long target = utc.getTimeInMillis();
		utc.clear();
		utc.set(1900, 0, 31);
		int offset = (int) ((target - utc.getTimeInMillis()) / DAY_MILLIS);

		valid = false;
		if (offset < 0) {
			return;
		}
		int y = MIN_YEAR;
		int days;
		for (; y <= MAX_YEAR; y++) {
			days = yearDays(y);
			if (offset < days) {
				break;
			}
			offset -= days;
		}
		if (y > MAX_YEAR) {
			return;
		}
		lunarYear = y;
		int leapMonth = leapMonth(y);
		leap = false;
		int m = 1;
		while (m <= 12) {
			days = monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (leapMonth == m) {
				days = leapDays(y);
				if (offset < days) {
					leap = true;
					break;
				}
				offset -= days;
			}
			m++;
		}
		lunarMonth = m;
		lunarDay = offset + 1;
		valid = true;
	}

	/**
	 * 农历节日（含除夕），没有时返回 ""
	 */
	public String getLunarFestival() {
		if (!valid || leap) {
			return "";
		}
		if (lunarMonth == 12 && lunarDay == monthDays(lunarYear, 12)) {
			return "除夕";
		}
		String key = format(lunarMonth, lunarDay);
		for (String[] festival : LUNAR_FESTIVALS) {
			if (festival[0].equals(key)) {
				return festival[1];
			}
		}
		return "";
	}

	/**
	 * 公历节日，没有时返回 ""
	 */
	public String getSolarFestival() {
		String key = format(solarMonth, solarDay);
		for (String[] festival : SOLAR_FESTIVALS) {
			if (festival[0].equals(key)) {
				return festival[1];
			}
		}
		return "";
	}

	/**
	 * 农历日的文字：初一显示月份（如 "正月"、"闰四月"），其余如 "初二"、"十五"、"廿三"
	 */
	public String getLunarDayString() {
		if (!valid) {
			return "";
		}
		if (lunarDay == 1) {
			return (leap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
		}
		if (lunarDay == 10) {
			return "初十";
		}
		if (lunarDay == 20) {
			return "二十";
		}
		if (lunarDay == 30) {
			return "三十";
		}
		return DAY_TEN[lunarDay / 10] + NUMBERS[(lunarDay - 1) % 10];
	}

	private static String format(int month, int day) {
		return (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
	}

	private static int yearDays(int y) {
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - MIN_YEAR] & i) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - MIN_YEAR] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}
}
