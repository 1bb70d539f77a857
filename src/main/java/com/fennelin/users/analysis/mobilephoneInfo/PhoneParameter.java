package com.fennelin.users.analysis.mobilephoneInfo;

/**
 * 手机信息在上报数据中的字段名
 */
public class PhoneParameter {

	public static final String PHONE_IMEI = "phone_imei";
	public static final String PHONE_IMSI = "phone_imsi";
	public static final String PHONE_MAC = "phone_mac";
	public static final String PHONE_SOFTVERSION = "phone_softversion";
	public static final String PHONE_APN = "phone_apn";
	public static final String PHONE_CITY = "phone_city";
}
