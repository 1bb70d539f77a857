/*
 * Requests one page of themes for a theme id and type, and parses the results array into a
 * ThemeListResponse that also records the type and id it was asked for. The constructor normalises
 * its inputs before storing them.
 */
package com.fennelin.ps.lockscreen.service.data.theme.request;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.ThemeApiHost;
import com.fennelin.ps.lockscreen.service.data.base.VolleyJsonRequest;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.theme.response.ThemeListResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListRequest extends VolleyJsonRequest {
	
	private int themeId;
	private ThemeTypeEnum themeType;
	private int page;
	private int pageSize;
	
	public ThemeListRequest(int themeId, ThemeTypeEnum themeType, int page, int pageSize){
		super();
		// Non-positive values fall back to defaults: page 0 and pageSize -5 become page 1 and
		// pageSize 100, and a null type becomes NORMAL.
		page = page<=0 ? 1 : page;
		pageSize = pageSize<=0 ? 100 : pageSize;
		if (null == themeType) {
			themeType = ThemeTypeEnum.NORMAL;
		}
		this.themeId = themeId;
		this.page = page;
		this.pageSize = pageSize;
		this.themeType = themeType;
	}
	
	@Override
	protected String constructUrl() {
		StringBuilder sb = new StringBuilder(ThemeApiHost.DO_THEME_LIST);
		sb.append("?id=" + themeId);
		sb.append("&page=" + page);
		sb.append("&pageSize=" + pageSize);
		// tagId is read from the context's TAGID int parameter, falling back to -1, instead of
		// from the inherited tagid that the other requests use.
		sb.append("&tagId=" + LockScreenContext.getIntParam("TAGID",-1));
		sb.append("&type=" + themeType.value);
		return sb.toString();
	}

	@Override
	protected Object parseServerData(JSONObject jsonObject) throws Exception {
		if (jsonObject == null) {
			return null;
		}
		
		ThemeListResponse response = new ThemeListResponse();
		response.typeEnum = themeType;
		response.themeId = themeId;
		
		try {
			int statusCode = jsonObject.optInt("status");
			if (statusCode == 0) {
				response.status = true;

				JSONArray jsonArray = jsonObject.optJSONArray("results");
				response.parseThemeList(jsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.status = false;
		}
		return response;
	}

}
