/*
 * Fetches the themes and theme categories for one type in a single call. On status 0 the results
 * array fills the theme list and themeClasses fills the categories of the same ThemeTypeResponse.
 * A null type becomes NORMAL, and the short constructor sends flag 0.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeTypeResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeTypeRequest extends VolleyJsonRequest {
	
	ThemeTypeEnum typeEnum;
	int flag;
	
	public ThemeTypeRequest(ThemeTypeEnum typeEnum) {
		this(typeEnum, 0);
	}
	
	public ThemeTypeRequest(ThemeTypeEnum typeEnum, int flag) {
		super();
		if (null == typeEnum) {
			typeEnum = ThemeTypeEnum.NORMAL;
		}
		this.typeEnum = typeEnum;
		this.flag = flag;
	}

	@Override
	protected String constructUrl() {
		StringBuilder sb = new StringBuilder(ThemeApiHost.DO_THEME_SPECIAL);
		sb.append("?type=" + typeEnum.value);
		// flag is passed through unchanged, and the base parameters from getAndBaseParams follow
		// it.
		sb.append("&flag=" + flag);
		sb.append(getAndBaseParams());
		return sb.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		if (jsonObject == null) {
			return null;
		}
		
		ThemeTypeResponse response = new ThemeTypeResponse(typeEnum);
		
		try {
			int statusCode = jsonObject.optInt("status");
			if (statusCode == 0) {
				response.status = true;
				JSONArray jsonArray = jsonObject.optJSONArray("results");
				JSONArray categoryArray = jsonObject.optJSONArray("themeClasses");
				response.parseThemeList(jsonArray);
				response.parseThemeCategory(categoryArray);
			}
		} catch (Exception e) {
			// An exception in either parse step resets status to false, and the response is still
			// returned, not null.
			e.printStackTrace();
			response.status = false;
		}
		return response;
	}

}
