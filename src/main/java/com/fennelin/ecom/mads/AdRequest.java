package com.fennelin.ecom.mads;

import java.util.Map;

/**
 * 一次广告请求附带的定向参数，取自 {@link AdTargeting}。
 */
public class AdRequest {

	public Map<String, String> getRequestMap() {
		return AdTargeting.getTargetingMap();
	}
}
