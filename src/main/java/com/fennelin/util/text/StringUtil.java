package com.fennelin.util.text;

public class StringUtil {

	/**
	 * 字符串为null、空串或只有空白字符
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
