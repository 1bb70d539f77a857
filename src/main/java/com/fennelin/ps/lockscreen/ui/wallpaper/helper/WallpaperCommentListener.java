/*
 * Callback to open comment entry and report comment ids with a length.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

public interface WallpaperCommentListener {

	public void openAddComment();
	
	void changeComment(String commnetIds, int commentLen);
}
