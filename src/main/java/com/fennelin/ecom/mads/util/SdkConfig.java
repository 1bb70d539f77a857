package com.fennelin.ecom.mads.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 的服务器设置，读自 assets/setting.properties：adHost(广告服务器)、adReportHost(统计与错误上报)、
 * adGeocoderHost(经纬度反解析地址的百度接口)。
 */
public class SdkConfig {

	private static volatile boolean initialized;
	private static String adHost;
	private static String reportHost;
	private static String geocoderHost;

	public static synchronized void init() {
		if (initialized) {
			return;
		}
		Properties p = new Properties();
		InputStream in = SdkConfig.class.getResourceAsStream("/assets/setting.properties");
		try {
			if (in != null) {
				p.load(in);
				in.close();
			}
		} catch (Exception e) {
			LogUtils.e("SdkConfig", "setting.properties", e);
		}
		adHost = p.getProperty("adHost");
		reportHost = p.getProperty("adReportHost", adHost);
		geocoderHost = p.getProperty("adGeocoderHost");
		initialized = true;
	}

	public static String getAdHost() {
		init();
		return adHost;
	}

	public static String getReportHost() {
		init();
		return reportHost;
	}

	public static String getGeocoderHost() {
		init();
		return geocoderHost;
	}
}
