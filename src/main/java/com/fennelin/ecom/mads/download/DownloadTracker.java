package com.fennelin.ecom.mads.download;

import com.fennelin.ecom.mads.util.RequestTask;
import com.fennelin.ecom.mads.util.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 记下点击下载广告的媒体/用户id，下载的应用装好后向广告服务器上报安装。
 */
public class DownloadTracker {

	private static volatile String mmid;
	private static volatile String muid;

	public static void setAdIds(String mediaId, String userId) {
		mmid = mediaId;
		muid = userId;
	}

	public static void trackInstall(String pkgName, String adId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pn", pkgName);
		params.put("ideaid", adId);
		params.put("mmid", mmid);
		params.put("muid", muid);
		new RequestTask().send(new Object[] { SdkConfig.getAdHost() + "install", params, false });
	}
}
