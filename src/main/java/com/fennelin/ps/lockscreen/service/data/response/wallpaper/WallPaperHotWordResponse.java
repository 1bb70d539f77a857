/*
 * Response extending BaseResponse that carries a list of hot word entities in results; the field
 * has no initializer, so it stays null until assigned.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import com.fennelin.ps.lockscreen.service.data.response.BaseResponse;

import java.util.List;

/**
 * 锁屏壁纸搜索解析
 * 
 */
public class WallPaperHotWordResponse extends BaseResponse {

	public List<WallPaperHotWordEntity> results;

}
