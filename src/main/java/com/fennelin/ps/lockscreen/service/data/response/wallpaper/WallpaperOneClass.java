package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * 壁纸的一个分类(推荐、专辑)及其下的壁纸
 * 
 */
public class WallpaperOneClass implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name = "";
	/** 描述 */
	public String description = "";
	/** 封面 */
	public String imageUrl = "";
	public int orders;
	/** 分类下壁纸的数量 */
	public int count;
	/** 分类的标记：推荐、专辑、分类 */
	public int flag;
	public long createTime;

	/** 分类下的壁纸 */
	public List<WallpaperOneImage> wallpapers;

	@Override
	public String toString() {
		return "WallpaperOneClass [id=" + id + ", name=" + name + ", description=" + description + ", imageUrl="
				+ imageUrl + ", orders=" + orders + ", count=" + count + ", flag=" + flag + ", createTime="
				+ createTime + ", wallpapers=" + wallpapers + "]";
	}
}
