package com.fennelin.util.text;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

	/**
	 * 解析url中的请求参数，如 http://host/path?pt=1&dt=2 得到 {pt=1, dt=2}
	 */
	public static Map<String, String> getParm(String url) {
		Map<String, String> parm = new HashMap<String, String>();
		if (url == null) {
			return parm;
		}
		int index = url.indexOf('?');
		if (index < 0) {
			return parm;
		}
		String query = url.substring(index + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				parm.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				parm.put(key, value);
			}
		}
		return parm;
	}
}
