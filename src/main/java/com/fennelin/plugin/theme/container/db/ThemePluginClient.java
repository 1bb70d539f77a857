/*
 * Gives the process one entry point to the theme news table. getInstance builds a single client
 * around a ThemeNewDao on its first call. Each method forwards to that DAO, passing the unread or
 * read status constant for the matching variants. The Context from the first call is the one kept,
 * and contexts passed later are ignored. If no DAO is present, queries fall back to an empty list,
 * 0, null or -1, and writes do nothing.
 */
package com.fennelin.plugin.theme.container.db;

import android.content.Context;

import com.fennelin.plugin.theme.container.db.dao.ThemeNewDao;
import com.fennelin.plugin.theme.container.db.entity.ThemeNew;

import java.util.ArrayList;
import java.util.List;

public class ThemePluginClient {
	
	private static ThemePluginClient client = null;
	private ThemeNewDao themeNewDao;
	
	private ThemePluginClient(Context ctx){
		themeNewDao = new ThemeNewDao(ctx);
	}
	
	/**
	 * Both the method modifier and the inner block lock on the class, so two threads cannot each
	 * build a client.
	 */
	public static synchronized ThemePluginClient getInstance(Context ctx){
		synchronized (ThemePluginClient.class) {
			if (client == null) {
				client = new ThemePluginClient(ctx);
			}
		}
		return client;
	}
	
	public List<ThemeNew> queryUnReadNewsByName(String themeName){
		return themeNewDao != null ? themeNewDao.queryByThemeName(themeName,ThemeNewDao.UN_READED) : new ArrayList<ThemeNew>(0);
	}
	
	public int countUnReadNewsByName(String themeName){
		return themeNewDao != null ? themeNewDao.countByThemeName(themeName,ThemeNewDao.UN_READED) : 0;
	}
	
	public List<ThemeNew> queryReadedNewsByName(String themeName){
		return themeNewDao != null ? themeNewDao.queryByThemeName(themeName,ThemeNewDao.READED) : new ArrayList<ThemeNew>(0);
	}
	
	public List<ThemeNew> queryThemeNewsByName(String themeName){
		return themeNewDao != null ? themeNewDao.queryByThemeName(themeName) : new ArrayList<ThemeNew>(0);
	}
	
	public ThemeNew findUnReadedThemeNew(String themeName){
		return themeNewDao != null ? themeNewDao.findUnReadedThemeNew(themeName) : null;
	}
	
	public void insertThemeNews(List<ThemeNew> themeNews){
		if (themeNewDao != null) {
			themeNewDao.insertThemeNew(themeNews);
		}
	}
	
	public void updateReadedThemeNew(int id){
		if (themeNewDao != null) {
			themeNewDao.updateReadedNew(id);
		}
	}
	
	public int getThemeNewMaxId(String themeName){
		// -1 is the same value the DAO returns when its max query fails.
		return themeNewDao != null ? themeNewDao.getThemeNewMaxId(themeName) : -1;
	}

}
