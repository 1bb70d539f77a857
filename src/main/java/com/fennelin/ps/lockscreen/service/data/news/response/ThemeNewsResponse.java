/*
 * Holds the result of one theme news query. It turns the JSON result array into ThemeNew entries
 * and writes them all to the theme plugin database in one insert.
 */
package com.fennelin.ps.lockscreen.service.data.news.response;

import com.fennelin.LockScreenContext;
import com.fennelin.plugin.theme.container.db.ThemePluginClient;
import com.fennelin.plugin.theme.container.db.entity.ThemeNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeNewsResponse {
	public boolean status;
	public List<ThemeNew> themeNews;
	
	public void parseThemeNews(JSONArray jsonArr) throws Exception {
		// A null or empty array leaves themeNews null and inserts nothing.
		if (jsonArr == null || jsonArr.length() == 0) {
			return;
		}
		themeNews = new ArrayList<ThemeNew>(jsonArr.length());
		int count = jsonArr.length();
		for (int i = 0; i < count; ++i) {
			ThemeNew themeNew = new ThemeNew();
			JSONObject sub = jsonArr.optJSONObject(i);
			// The opt getters fill a missing field with 0 or an empty string instead of throwing.
			themeNew.id = sub.optInt("id");
			themeNew.themeName = sub.optString("enName");
			themeNew.title = sub.optString("title");
			themeNew.url = sub.optString("url");
			themeNew.source = sub.optString("source");
			themeNew.sortTime = sub.optLong("sortTime");
			// Every fetched item is stored as unread.
			themeNew.isReaded = false;
			themeNews.add(themeNew);
		}
		// The insert runs once, after the whole array has been converted.
		ThemePluginClient.getInstance(LockScreenContext.getContext()).insertThemeNews(themeNews);
	}
}
