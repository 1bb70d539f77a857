/*
 * Base for the app's Volley requests. The constructor snapshots device and app parameters from
 * LockScreenContext, and subclasses build the URL and the Request. The instance itself is both the
 * success and the error listener, and it forwards outcomes to a VolleyCallBack. doTaskOnce stores
 * the callback, cancels queued requests carrying this instance's tag, then adds a new one, so
 * repeated calls replace earlier requests instead of stacking them. stop clears the callback so
 * that late responses are dropped.
 */
package com.fennelin.ps.lockscreen.service.data.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.util.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class VolleyBaseRequest<T> implements Response.Listener<T>, Response.ErrorListener {
	protected final String TAG = "VolleyJsonRequest";

	protected int tagid, versionCode, screenWidth, screenHeight;
	protected String udid, versionName, channel;
	/**
	 * The identity hash serves as the Volley tag and ties cancellation in doTaskOnce and stop to
	 * this instance's requests.
	 */
	protected int tag = hashCode(); // 请求标识
	protected VolleyCallBack callback; // 回调
	protected Context ctx; // 环境变量
	protected String requestUrl; // 请求路径

	public VolleyBaseRequest() {
		ctx = LockScreenContext.getContext();
		// Missing integer params default to -1, and that value appears as-is in the query string
		// built by getBaseParams.
		tagid = LockScreenContext.getIntParam("TAGID", -1);
		udid = LockScreenContext.getParam("UDID");
		versionCode = LockScreenContext.getIntParam("VERSION_CODE", -1);
		versionName = LockScreenContext.getParam("VERSION_NAME");
		screenWidth = LockScreenContext.getIntParam("SCREEN_WIDTH", -1);
		screenHeight = LockScreenContext.getIntParam("SCREEN_HEIGHT", -1);
		channel = LockScreenContext.getParam("UMENG_CHANNEL");
	}

	protected String getQueryBaseParams() {
		return "?" + getBaseParams();
	}

	protected String getAndBaseParams() {
		return "&" + getBaseParams();
	}

	private String getBaseParams() {
		// userId stays 0 when no user info exists, so tagid 5 and versionCode 12 give
		// "tagId=5&appVersion=12&udid=<udid>&userId=0".
		int userId = 0;
		UserInfo userInfo = UserClient.getUserInfo();
		if (userInfo != null) {
			userId = userInfo.userId;
		}
		return "tagId=" + tagid + "&appVersion=" + versionCode + "&udid=" + udid + "&userId=" + userId;
	}

	public Request<T> doTask(RequestQueue requestQueue, final VolleyCallBack callback) {
		return doTaskOnce(requestQueue, callback);
	}

	/**
	 * 执行一次
	 */
	public Request<T> doTaskOnce(RequestQueue requestQueue, final VolleyCallBack callback) {
		this.callback = callback;
		requestQueue.cancelAll(tag);
		Request<T> jsonRequest = getRequest();
		// 10 second timeout and one retry; with a backoff multiplier of 0 the retry keeps the same
		// 10 second timeout.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 0.0f));
		requestQueue.add(jsonRequest);
		return jsonRequest;
	}

	/**
	 * 停止执行该请求
	 * 
	 * @param requestQueue
	 */
	public void stop(RequestQueue requestQueue) {
		try {
			callback = null;
			requestQueue.cancelAll(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造请求Request
	 */
	protected abstract Request<T> getRequest();

	/**
	 * 构造请求url
	 */
	protected abstract String constructUrl();

	/**
	 * URL编码，空值返回空串
	 * 
	 * @param c
	 */
	protected String encode(String c) {
		if (!TextUtils.isEmpty(c)) {
			try {
				return URLEncoder.encode(c, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	public void onResponse(T jo) {
		if (jo != null) {
			LogUtil.d(TAG, jo.toString());
		}
		// An exception thrown by success is caught and reported once through fail on the same
		// callback.
		try {
			if (callback != null) {
				callback.success(jo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.fail(new VolleyError(e));
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			error.printStackTrace();
		}
		if (callback != null) {
			// Substitutes a generic error so fail never receives null.
			error = (error == null) ? new VolleyError("unknown exception") : error;
			callback.fail(error);
		}
	}
}
