/*
 * Bundles a list parser and a category parser that share one theme type, and forwards each parse
 * call to the matching parser under this object's lock.
 */
package com.fennelin.ps.lockscreen.service.data.theme.response;

import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;

import org.json.JSONArray;

/**
 * 主题分类类型的实体类
 */
public class ThemeTypeResponse {
	/** 主题类型 **/
	public ThemeTypeEnum themeType;
	public ThemeListResponse listResponse;
	public ThemeCategoryResponse categoryResponse;
	public boolean status;
	
	/**
	 * Both inner parsers get the same type here, and the list parser's themeId is set to 0, so
	 * parsing by type writes database rows for that type only.
	 */
	public ThemeTypeResponse(ThemeTypeEnum type){
		themeType = type;
		listResponse = new ThemeListResponse();
		listResponse.typeEnum = type;
		listResponse.themeId = 0;
		categoryResponse = new ThemeCategoryResponse();
		categoryResponse.typeEnum = type;
	}
	
	public synchronized void parseThemeCategory(JSONArray data) throws Exception{
		categoryResponse.parseThemeCategory(data);
	}
	
	public synchronized void parseThemeList(JSONArray data) throws Exception{
		listResponse.parseThemeList(data);
	}
}
