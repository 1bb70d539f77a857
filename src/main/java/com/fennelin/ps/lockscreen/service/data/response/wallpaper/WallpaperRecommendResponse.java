/*
 * Response extending BaseResponse holding two WallpaperOneClass lists, albumsClass and result,
 * plus an integer count; neither list has an initializer.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.util.List;

/**
 * 壁纸--->首页
 * 
 * 
 */
public class WallpaperRecommendResponse extends BaseResponse {

	public List<WallpaperOneClass> albumsClass;
	public int count;
	public List<WallpaperOneClass> result;
}
