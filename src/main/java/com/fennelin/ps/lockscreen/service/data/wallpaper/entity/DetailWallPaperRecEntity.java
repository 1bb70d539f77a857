package com.fennelin.ps.lockscreen.service.data.wallpaper.entity;

import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;

public class DetailWallPaperRecEntity {
	/**
	 * These are not final, so an assignment anywhere changes them globally. 1001 and 1002 are also
	 * cache class ids.
	 */
	public static int WALL_PAPER_DETAIL = 1001;
	public static int WALL_PAPER_GRID_IMG = 1002;
	
	public int classId;
	
	//position of the class.
	public int index;
	
	//type of the class .
	public int type;
	
	//count of img set .
	public int count;
	
	public String title;
	
	public String content;
	
	public int orders;
	
	public WallpaperOneImage oneImage;
}
