/*
 * Parses a JSON array of themes into ThemeEntity objects and passes them to ThemeDao.updateOrSave
 * for this response's type and themeId. The list that ThemeDao returns, not the parsed list,
 * becomes themeList. A null or empty array leaves themeList unchanged and makes no database call.
 */
package com.fennelin.ps.lockscreen.service.data.theme.response;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeDao;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListResponse {
	/**
	 * Passed to ThemeDao.updateOrSave together with typeEnum, and set to 0 by ThemeTypeResponse.
	 */
	public int themeId;
	public List<ThemeEntity> themeList;
	public ThemeTypeEnum typeEnum = ThemeTypeEnum.NORMAL;
	public boolean status;

	/**
	 * 解析主题分类列表
	 * 
	 * @param dataArray
	 * @throws Exception
	 */
	public void parseThemeList(JSONArray dataArray) throws Exception {
		if (dataArray != null) {
			if (dataArray.length() > 0) {
				List<ThemeEntity> list = new ArrayList<ThemeEntity>();
				int size = dataArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject object = dataArray.optJSONObject(i);
					ThemeEntity theme = new ThemeEntity();
					theme.name = object.optString("name");
					theme.enName = object.optString("enName");
					theme.id = object.optInt("id");
					theme.time = object.optLong("time");
					theme.description = object.optString("description");
					theme.version = object.optInt("version");
					theme.url = object.optString("url");
					theme.themeId = object.optInt("themeId");
					theme.coverSmallUrl = object.optString("coverSmallUrl");
					theme.type = object.optString("type");
					// optDouble returns NaN when "orders" is missing, and the cast keeps it as a
					// float NaN.
					theme.orders = (float) object.optDouble("orders");
					List<String> coverBigUrls = new ArrayList<String>();
					// The big cover URLs are copied in array order into a new list.
					JSONArray array = object.optJSONArray("coverBigUrls");
					for (int k = 0; k < array.length(); k++) {
						coverBigUrls.add(array.optString(k));
					}
					theme.coverBigUrls = coverBigUrls;
					theme.appver = object.optInt("appver");
					theme.packetSize = object.optLong("packetSize");
					theme.downloadNum = object.optInt("downloadNum");
					theme.praiseNum = object.optInt("praiseNum");
					list.add(theme);
				}
				// themeList takes whatever updateOrSave returns for the parsed list, typeEnum and
				// themeId.
				List<ThemeEntity> invlidateThemeList = ThemeDao.updateOrSave(list, typeEnum, themeId);
				this.themeList = invlidateThemeList;
			}

		}
	}

}
