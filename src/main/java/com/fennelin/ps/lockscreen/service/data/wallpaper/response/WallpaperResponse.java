/*
 * Parses a server list of wallpapers, merges each with its stored row, saves the result and
 * exposes it as wallpaperList. parseWallpapers is synchronized on the response, so two calls on
 * the same instance cannot interleave their parsing and merging.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.response;

import android.text.TextUtils;

import com.fennelin.ps.lockscreen.service.data.wallpaper.WallpaperClient;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDao;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperResponse {
	public boolean status;
	public List<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>();

	public synchronized void parseWallpapers(JSONArray dataArray)
			throws Exception {
		// An empty or missing array leaves wallpaperList and the database untouched.
		if (dataArray == null || dataArray.length() == 0) {
			return;
		}
		List<WallpaperEntity> wallpaperEntities = new ArrayList<WallpaperEntity>();
		WallpaperEntity wallpaper = null;
		JSONObject itemObj = null;
		// 获取最新的个数
		int size = dataArray.length();
		for (int i = 0; i < size; i++) {
			wallpaper = new WallpaperEntity();
			itemObj = dataArray.optJSONObject(i);
			wallpaper.id = itemObj.optInt("id");
			wallpaper.name = itemObj.optString("name");
			wallpaper.imageUrl = itemObj.optString("imageUrl");
			wallpaper.content = itemObj.optString("content");
			wallpaper.praiseNum = itemObj.optInt("praiseNum");
			wallpaper.time = itemObj.optLong("time");
			wallpaper.model = itemObj.optInt("model");
			wallpaperEntities.add(wallpaper);
		}
		// 保存最新的数据到数据库
		List<WallpaperEntity> saveWallpapers = new ArrayList<WallpaperEntity>();
		List<WallpaperEntity> dbWallpaper = null;
		WallpaperEntity wallpaperEntity = null;
		for (int i = 0, len = wallpaperEntities.size(); i < len; i++) {
			wallpaper = wallpaperEntities.get(i);
			// Looks the wallpaper up by its id column, and only the first match is used below.
			dbWallpaper = WallpaperDao.getWallpaperByColumn("id",
					String.valueOf(wallpaper.id));
			if (dbWallpaper.isEmpty()) {
				saveWallpapers.add(wallpaper);
			} else {
				wallpaperEntity = dbWallpaper.get(0);
				// userContent and isSupported are not read from the server, so they are carried
				// over from the stored row and a refresh keeps them.
				if (!TextUtils.isEmpty(wallpaperEntity.userContent)) {
					wallpaper.userContent = wallpaperEntity.userContent;
				}
				wallpaper.isSupported = wallpaperEntity.isSupported;
				// Keeps the larger praise count. For example, server 5 and stored 7 saves 7, while
				// server 9 and stored 7 saves 9.
				if (wallpaper.praiseNum < wallpaperEntity.praiseNum) {
					wallpaper.praiseNum= wallpaperEntity.praiseNum;
				}
				saveWallpapers.add(wallpaper);
			}
		}
		// New and existing entries are saved alike, and this list then replaces wallpaperList
		// wholesale.
		WallpaperClient.saveWallpapers(saveWallpapers);
		wallpaperList = saveWallpapers;
	}
}
