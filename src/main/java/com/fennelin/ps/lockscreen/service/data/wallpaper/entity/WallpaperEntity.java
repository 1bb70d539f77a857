/*
 * Serializable wallpaper detail record with two derived views: the text to display, and a layout
 * number worked out from the model field.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class WallpaperEntity implements Serializable{
	private static final long serialVersionUID = 4898365732456044907L;
	public int id;
	//详情
	public String content;
	//详情(用户版)
	public String userContent;
	//模版
	public int model;
	//时间
	public long time;
	//贡献者
	public String name;
	//大图URL
	public String imageUrl;
	//小图URL
	public String smallImageUrl;
	//点赞数
	public int praiseNum;
	//用户是否已经赞过
	public boolean isSupported;
	
	/**
	 * Returns userContent when it is non-null and non-empty; otherwise returns content, which may
	 * itself be null.
	 */
	public String getShowContent() {
		if (!TextUtils.isEmpty(userContent))return userContent;
		return content;
	}
	
	/**
	 * Folds model into seven layout numbers: 1–7 map to themselves and 8–23 fall into them in
	 * groups, e.g. model 15 gives 3. Any other value, including 0, falls back to 1.
	 */
	public int getLagoutId() {
		switch (model) {
		case 1:
		case 8:
		case 9:
		case 10:
			//1+1 
			return 1;
		case 2:
		case 11:
		case 12:
		case 13:
			//2+0
			return 2;
		case 3:
		case 14:
		case 15:
			//2+1
			return 3;
		case 4:
		case 16:
		case 17:
			//1+2
			return 4;
		case 5:
		case 18:
		case 19:
			//3+0
			return 5;
		case 6:
		case 20:
		case 21:
			//2+2
			return 6;
		case 7:
		case 22:
		case 23:
			//0+3
			return 7;

		default:
			return 1;
		}
	}
}
