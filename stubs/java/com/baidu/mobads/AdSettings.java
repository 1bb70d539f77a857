package com.baidu.mobads;

import java.util.Calendar;

/**
 * Stand-in for the Baidu Mobads SDK's AdSettings (not served): keeps the targeting values set on it.
 */
public class AdSettings {

	public enum Sex {
		MALE, FEMALE
	}

	static Calendar birthday;
	static String city;
	static String[] hobbies;
	static String[] keywords;
	static Sex sex;
	static String zip;

	public static void setBirthday(Calendar c) {
		birthday = c;
	}

	public static void setCity(String c) {
		city = c;
	}

	public static void setHob(String[] h) {
		hobbies = h;
	}

	public static void setKey(String[] k) {
		keywords = k;
	}

	public static void setSex(Sex s) {
		sex = s;
	}

	public static void setZip(String z) {
		zip = z;
	}
}
