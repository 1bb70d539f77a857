/*
 * Sends a batch of Log records to the report endpoint as a form POST and hands back the JSON
 * reply. The constructor wraps the list in a map with status 0, and getParams serializes that map
 * with Gson into the result field and adds device, tag, user and version fields. The reply body is
 * decoded and parsed into a JSONObject. A parse failure becomes a ParseError for the error
 * listener, and a success goes to the listener given at construction.
 */
package com.fennelin.ps.lockscreen.service.data.request.ad;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.response.ad.Log;
import com.fennelin.ps.lockscreen.service.data.user.UserClient;
import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报日志
 *
 */
public final class ReportLogRequest extends Request<JSONObject> {

	/** 参数 */
	private Map<String, Object> mParamsMap;
	private Response.Listener<JSONObject> mListener;

	public ReportLogRequest(List<Log> mLogList, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) throws JSONException {
		super(Method.POST, LockScreenContext.ApiHost.REPORT_REC_LOG, errorListener);
		mListener = listener;
		
		mParamsMap = new HashMap<String, Object>();
		mParamsMap.put("results", mLogList);
		mParamsMap.put("status", 0);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
        params.put("result", toJson(mParamsMap));
        params.put("udid", LockScreenContext.getParam("UDID"));
        // A missing TAGID is sent as -1, a missing user as userId 0 and a missing VERSION_CODE as
        // 0.
        params.put("tagId", "" + LockScreenContext.getIntParam("TAGID", -1));
        UserInfo info = UserClient.getUserInfo();
        int userId = 0;
        if (info != null) {
        	userId = info.userId;
        }
        params.put("userId", "" + userId);
        params.put("versionCode", "" + LockScreenContext.getIntParam("VERSION_CODE", 0));
        return params;
	}


	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> resp;
		try {
			// The charset comes from the response's Content-Type header, with Volley's default
			// when none is given.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			resp = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			resp = Response.error(new ParseError(e));
		} catch (JSONException je) {
			resp = Response.error(new ParseError(je));
		}
		return resp;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// The listener is called without a null check, so it must not be null.
		mListener.onResponse(response);

	}

	private String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
