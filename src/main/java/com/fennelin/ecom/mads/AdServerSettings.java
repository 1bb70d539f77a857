package com.fennelin.ecom.mads;

import com.fennelin.ecom.mads.util.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告服务器请求参数，拼成请求地址。
 */
public class AdServerSettings {

	private final Map<String, String> settings = new LinkedHashMap<String, String>();

	public void addSetting(String key, String value) {
		settings.put(key, value);
	}

	public void addSettings(Map<String, String> map) {
		if (map != null) {
			settings.putAll(map);
		}
	}

	public String getRequestUrl() {
		StringBuilder sb = new StringBuilder(SdkConfig.getAdHost()).append("ad?ver=2.3.7");
		for (Map.Entry<String, String> e : settings.entrySet()) {
			sb.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
