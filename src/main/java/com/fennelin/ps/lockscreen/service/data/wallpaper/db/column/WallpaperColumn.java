/*
 * Holds column-name strings for wallpaper detail records. Unlike the other column classes, each
 * constant is lower camel case, and its string equals its own name and the same-named
 * WallpaperEntity field.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db.column;

public class WallpaperColumn {
	public static final String id = "id";
	//详情
	public static final String content = "content";
	//详情(用户版)
	public static final String userContent = "userContent";
	//模版
	public static final String model = "model";
	//时间
	public static final String time = "time";
	//贡献者
	public static final String name = "name";
	//大图URL
	public static final String imageUrl = "imageUrl";
	//点赞数
	public static final String praiseNum = "praiseNum";
	//用户是否已经赞过
	public static final String isSupported = "isSupported";
}
