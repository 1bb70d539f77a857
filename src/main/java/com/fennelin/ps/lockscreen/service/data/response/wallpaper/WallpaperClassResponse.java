/*
 * Response extending BaseResponse that pairs an integer count with a list of WallpaperOneClass
 * items; the list has no initializer and starts null.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.util.List;

/**
 * 壁纸 -------> 分类 响应类
 *
 */
public class WallpaperClassResponse extends BaseResponse {
    public int count;
    public List<WallpaperOneClass> result;
}
