/*
 * Requests the theme category list as one fixed page of 100 and parses the results array into a
 * ThemeCategoryResponse. The type is never sent to the server; it only labels the response and
 * defaults to NORMAL when null.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeCategoryResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 获取主题分类请求
 */
public class ThemeCategoryRequest extends VolleyJsonRequest {
	
	private ThemeTypeEnum typeEnum;
	private final int page = 1;
	private final int pageSize = 100;
	
	public ThemeCategoryRequest(ThemeTypeEnum typeEnum){
		super();
		this.typeEnum = null == typeEnum ? ThemeTypeEnum.NORMAL : typeEnum;
	}
	
	@Override
	protected String constructUrl() {
		StringBuffer buff = new StringBuffer(ThemeApiHost.DO_THEME_CATEGORY);
		// page and pageSize are constants, so this request never asks for categories beyond the
		// first 100.
		buff.append("?page=" + page);
		buff.append("&pageSize=" + pageSize);
		buff.append("&tagId=" + tagid);
		return buff.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		if (jsonObject == null) {
			return null;
		}
		
		ThemeCategoryResponse response = new ThemeCategoryResponse();
		response.typeEnum = typeEnum;
		
		try {
			int statusCode = jsonObject.optInt("status");
			if (statusCode == 0) {
				response.status = true;

				JSONArray jsonArray = jsonObject.optJSONArray("results");
				response.parseThemeCategory(jsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while parsing forces status back to false, but the response is still
			// returned rather than null.
			response.status = false;
		}
		return response;
	}

}
