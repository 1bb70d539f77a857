/*
 * Holds comment column-name strings, each equal to its constant's name. The wallpaperId value
 * matches the id stamped onto comments before they are saved.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db.column;

public class WallpaperCommentColumn {
	public static final String id = "id";
	public static final String wallpaperId = "wallpaperId";
	public static final String userIcon = "userIcon";
	public static final String userName = "userName";
	public static final String content = "content";
	public static final String selectedNum = "selectedNum";
}
