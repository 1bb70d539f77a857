/*
 * Builds the theme news query URL for one theme and turns the server's JSON reply into a
 * ThemeNewsResponse, whose parsing also stores the items.
 */
package com.fennelin.ps.lockscreen.service.data.news.request;

import android.util.Log;

import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.news.response.ThemeNewsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeNewsRequest extends BaseRequest {

	private static final String TAG = ThemeNewsRequest.class.getSimpleName();
	
	private static final String RESP_OK = "ok";
	private long id;
	private String themeName;
	
	public ThemeNewsRequest(long id, String themeName) {
		this.id = id;
		this.themeName = themeName;
	}
	
	@Override
	protected String constructUrl() {
		StringBuilder url = new StringBuilder(ThemeApiHost.DO_GET_THEME_NEWS);
		// Asks for at most 50 items of the named theme; the name is appended as given, without URL
		// encoding.
		url.append("?enName=").append(themeName).append("&pageSize=50");
		// The id parameter is added only when positive, so 0 or a negative id sends the query
		// without it.
		if (id > 0) {
			url.append("&id=").append(String.valueOf(id));
		}
		return url.toString();
	}

	@Override
	protected Object parseServerData(Object obj) throws Exception {
		if (obj == null) {
			return null;
		}
    	Log.e(TAG, obj.toString());
    	ThemeNewsResponse resp = new ThemeNewsResponse();
    	try {
	    	// The raw reply must be a String; any other type throws and is caught below.
	    	JSONObject jsonObj = new JSONObject((String)obj);
	    	String sStatus = jsonObj.optString("status");
	    	// Any status other than "ok" returns a response with status false and no items.
	    	if (RESP_OK.equals(sStatus)) {
	    		resp.status = true;
	    		JSONArray jsonArr = jsonObj.optJSONArray("result");
	    		resp.parseThemeNews(jsonArr);
	    	}
    	} catch (Exception e) {
    		// An error while parsing or while storing the items marks the whole response as
    		// failed.
    		resp.status = false;
    		e.printStackTrace();
    	}
		return resp;
	}

}
