/*
 * Asks the upgrade service for the newest app build and turns its JSON reply into a Version.
 * handleGet performs the GET itself with an Apache HttpClient, and parseServerData only passes
 * that result through. A newer build is recorded through VersionClient: its code every time, and
 * the full details only when the upgrade is forced.
 */
package com.fennelin.ls.common.module.common.version.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.common.module.common.version.VersionClient;
import com.fennelin.util.log.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 版本升级请求
 */
public class UpgradeRequest extends BaseRequest {

	public UpgradeRequest() {
		// The query combines the shared app parameters from BaseRequest with a fixed type and the
		// channel id.
		String u = LockScreenContext.ApiHost.UPDATE_API + getAppParams() + "&type=200&cid="
				+ channel;
		this.requestUrl = u;
	}

	@Override
	protected String constructUrl() {
		return requestUrl;
	}

	@Override
	protected Object handleGet(String url) throws Exception {
		HttpClient http = new DefaultHttpClient();
		Version version = null;
		try {
			version = new Version();
			HttpGet req = new HttpGet(url);
			HttpResponse resp = http.execute(req);
			// For any other status, this method sets none of the fields below, and getSuccess is
			// not set.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils
						.toString(resp.getEntity(), "UTF-8");
				JSONTokener jsonParser = new JSONTokener(strResult);
				JSONObject jObject = (JSONObject) jsonParser.nextValue();
				// 升级版本号
				int versionCode = jObject.optInt("versionCode", 0);
				// 升级描述
				String desc = jObject.optString("desc");
				// 升级文件名
				String fileName = jObject.optString("fileName");
				// 升级文件下载地址
				String downloadUrl = jObject.optString("downloadUrl");
				// 是否强制升级
				boolean forbiddenUpdate = jObject
						.optBoolean("forbiddenUpdate");
				// Compares against this request's own versionCode field. Example: a server code of
				// 12 and a local code of 11 mark a newer build, while an equal code leaves the
				// Version unfilled but still successful.
				if (versionCode > this.versionCode) {
					version.newer = true;
					version.versionCode = versionCode;
					version.desc = desc;
					version.fileName = fileName;
					version.downloadUrl = downloadUrl;
					version.forbiddenUpdate = forbiddenUpdate;
					VersionClient.getInstance().saveNewVersionCode(
							version.versionCode);
					if (version.forbiddenUpdate) {
						// 如果是需要强制更新，则进行保存
						VersionClient.getInstance().saveVersion(version);
					}
					LogUtil.i("UPDATE", "found newer version");
				}
				// Set for every 200 reply that parses, whether or not a newer build was found.
				version.getSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing so the caller sees the failure. The finally block still
			// shuts the connection manager down.
			throw e;
		} finally {
			http.getConnectionManager().shutdown();
		}
		return version;
	}

	@Override
	protected Object parseServerData(Object data) throws Exception {
		// handleGet already returns the parsed Version, so nothing more is done here.
		return data;
	}

}
