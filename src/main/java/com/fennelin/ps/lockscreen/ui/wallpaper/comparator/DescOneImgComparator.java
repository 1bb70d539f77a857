/*
 * Sorts `WallpaperOneImage` entries newest first: a larger `createTime` is placed earlier.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.comparator;

import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;

import java.util.Comparator;

/**
 * 图片列表文字按加入顺序倒序
 */
public class DescOneImgComparator implements Comparator<WallpaperOneImage> {

	@Override public int compare(WallpaperOneImage lhs, WallpaperOneImage rhs) {
		//倒序
		long lTime = lhs.createTime;
		long rTime = rhs.createTime;
		// Explicit comparisons avoid casting a long difference to int, which could overflow. Equal
		// times return 0.
		return lTime > rTime ? -1: (lTime == rTime) ? 0: 1;
	}
}
