/*
 * Base for server requests: subclasses build the URL and parse the reply, while execute fetches,
 * checks and parses, turning each failure into a LockScreenExpetion. Device and app values are
 * read from LockScreenContext once per instance, and helper methods build query-string fragments.
 */
package com.fennelin.ls.common.module;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.http.HttpUtils;
import com.fennelin.ls.common.module.common.location.BDLocClient;
import com.fennelin.ls.common.module.common.location.FennelinLocation;
import com.fennelin.ps.user.beans.UserInfo;
import com.fennelin.ps.user.client.UserInfoClient;
import com.fennelin.util.log.LogUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseRequest {

	protected Context ctx = LockScreenContext.getContext();

	/**
	 * Read when the instance is created; -1 is the fallback passed to getIntParam.
	 */
	protected int tagid = LockScreenContext.getIntParam("TAGID", -1);
	protected String udid = LockScreenContext.getParam("UDID");
	protected int versionCode = LockScreenContext.getIntParam("VERSION_CODE", -1);
	protected String versionName = LockScreenContext.getParam("VERSION_NAME");
	protected int screenWidth = LockScreenContext.getIntParam("SCREEN_WIDTH", -1);
	protected int screenHeight = LockScreenContext.getIntParam("SCREEN_HEIGHT", -1);
	protected String channel = LockScreenContext.getParam("UMENG_CHANNEL");

	/**
	 * Example: versionCode 12 on a 1080x1920 screen gives
	 * ?appVersion=12&width=1080&height=1920&tagId=200. tagId is the literal 200, not the tagid
	 * field, and the leading ? means this must start the query.
	 */
	public String getAppParams() {
		String versionParams = "?appVersion=" + versionCode;
		String widthParams = "&width=" + screenWidth;
		String heightParams = "&height=" + screenHeight;
		return versionParams+widthParams+heightParams+"&tagId=200";
	}
	
	
	/**
	 * Empty when there is no location or no city. Otherwise the city is URL-encoded, while lat and
	 * lon are appended as they are.
	 */
	protected String getCityParams() {
		FennelinLocation location = BDLocClient.getInstance().getUserLocation();
		if (location == null || TextUtils.isEmpty(location.city)) {
			return "";
		} else {
			return "&city=" + encode(location.city) + "&lat=" + location.latitude + "&lon=" + location.longtitude;
		}
	}

	protected String getCurrentUserInfoParams() {
		StringBuffer buff = new StringBuffer();
		UserInfo userInfo = UserInfoClient.getInstance().getLocalUserInfo();
		if (userInfo != null) {
			buff.append("&id=" + userInfo.id);
		}
		return buff.toString();
	}

	/**
	 * The key is always emitted, so with no local user this yields &key= with an empty value.
	 */
	protected String getUserInfoParams(String paramKey) {
		StringBuffer buff = new StringBuffer();
		buff.append("&").append(paramKey + "=");
		UserInfo userInfo = UserInfoClient.getInstance().getLocalUserInfo();
		if (userInfo != null) {
			buff.append(userInfo.loginID);
		}
		return buff.toString();
	}

	/**
	 * Returns an empty string for null or empty input and when the encoding is rejected.
	 */
	protected String encode(String param) {
		if (!TextUtils.isEmpty(param)) {
			try {
				return URLEncoder.encode(param, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * data must be a String, or the cast throws ClassCastException.
	 */
	protected <T> T parseGson(Object data, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson((String) data, cls);
	}

	protected String requestUrl;

	protected abstract String constructUrl();

	protected abstract Object parseServerData(Object data) throws Exception;

	/**
	 * GET URLs get a loginID parameter unless the text loginID already appears anywhere in them;
	 * for example /list becomes /list?loginID=abc and /list?p=1 becomes /list?p=1&loginID=abc. Any
	 * exception while fetching becomes the net-error exception, a null reply the no-data
	 * exception, and a parse failure the JSON-parse exception.
	 */
	public Object execute(RequestMethod method) throws LockScreenExpetion {
		Object result = null;
		Object ret = null;
		String url = constructUrl();
		try {
			if (method == RequestMethod.GET) {
				if (!url.contains("loginID")) {
					if (!url.contains("?")) {
						url += "?loginID=" + UserInfoClient.getInstance().getLoginId();
					} else {
						url += "&loginID=" + UserInfoClient.getInstance().getLoginId();
					}
				}
				LogUtil.d(" 请求服务器接口为 " + url);
				result = handleGet(url);
				LogUtil.d("handleGet result=" + result);
			} else {
				LogUtil.d(" 请求服务器接口为 " + url);
				result = handlePost(url);
				LogUtil.d("handlePost result=" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw LockScreenExpetion.getNetErrorException();
		}
		if (result == null) {
			throw LockScreenExpetion.getNoDataException();
		}
		try {
			ret = parseServerData(result);
		} catch (Exception e) {
			throw LockScreenExpetion.getParseJsonException();
		}

		return ret;
	}

	/**
	 * Returns null unless overridden, so a POST through execute ends in the no-data exception.
	 */
	protected Object handlePost(String url) throws Exception {
		return null;
	}

	protected Object handleGet(String url) throws Exception {
		return HttpUtils.getContent(url);
	}
}
