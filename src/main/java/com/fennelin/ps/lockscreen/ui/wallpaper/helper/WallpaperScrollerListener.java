package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

/**
 * 滑动展示壁纸的接口
 *
 */
public interface WallpaperScrollerListener {

	/**
	 * 展示壁纸上头部和底部提示栏目
	 * @param b
	 */
	public void showContentBar(boolean b);
	
	/**
	 * 是否禁用惯性滑动
	 * @param b
	 */
	public void updateFlingStatus(boolean b);
}
