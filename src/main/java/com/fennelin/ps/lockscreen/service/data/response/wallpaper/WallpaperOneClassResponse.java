/*
 * Response extending BaseResponse that pairs an integer count with a list of WallpaperOneImage
 * entries; the list starts null.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.util.List;

/**
 * 壁纸 ---> 点击某个人分类下的 响应
 * 
 */
public class WallpaperOneClassResponse extends BaseResponse {

	public int count;
	public List<WallpaperOneImage> result;

}
