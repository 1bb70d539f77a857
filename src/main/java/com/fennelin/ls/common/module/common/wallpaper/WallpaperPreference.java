/*
 * Singleton store for the wallpaper search history and the hot words. Each is kept as one string
 * in a private preferences file, so each set call replaces the previous value.
 */
package com.fennelin.ls.common.module.common.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 桌面壁纸所需存储
 */
public class WallpaperPreference {
	// 搜索历史
	public static final String WALLPAPER_SEARCH_HISTORY = "wallpaper_search_history";
	// 搜索热词
	public static final String WALLPAPER_SEARCH_HOT = "wallpaper_search_hot";
	
	private static final String SP_NAME = "ImgPreference";
	
	private static WallpaperPreference instance = null;
	private SharedPreferences preferences;

	/**
	 * 内存缓存
	 */
	private static String his;
	
	/**
	 * The context is used only on the first call. Later calls return the existing instance and
	 * ignore their argument.
	 */
	public static WallpaperPreference getInstance(Context context) {
		if (instance == null) {
			instance = new WallpaperPreference(context);
		}

		return instance;
	}

	private WallpaperPreference(Context context) {
		this.preferences = context.getSharedPreferences(SP_NAME,

		Context.MODE_APPEND);
	}

	/**
	 * 保存搜索历史,先保存在内存
	 * @param name
	 */
	public void setSearchHistory(String name) {
		// his holds the name only while the commit runs and is emptied afterwards, so once this
		// method returns, getSearchHistory reads the stored value.
		his = name;
		preferences.edit().putString(WALLPAPER_SEARCH_HISTORY, name).commit();
		his = "";
	}

	public String getSearchHistory() {
		// An empty or null his falls through to preferences, which give an empty string when
		// nothing was saved.
		if(!TextUtils.isEmpty(his)){
			return his;
		}
		return preferences.getString(WALLPAPER_SEARCH_HISTORY, "");
	}
	/**
	 * 保存热词
	 * @param name
	 */
	public void setSearchHot(String name) {
		preferences.edit().putString(WALLPAPER_SEARCH_HOT, name).commit();
	}

	public String getSearchHot() {
		return preferences.getString(WALLPAPER_SEARCH_HOT, "");
	}
}
