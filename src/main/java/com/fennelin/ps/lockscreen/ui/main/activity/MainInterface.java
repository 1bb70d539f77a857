package com.fennelin.ps.lockscreen.ui.main.activity;

import com.fennelin.ps.lockscreen.ui.main.bean.LeftMenuItem;

/**
 * 主界面提供给侧滑菜单调用的接口
 */
public interface MainInterface {

	/**
	 * 切换主内容(锁屏主题或壁纸)
	 */
	void switchContentImpl(LeftMenuItem item);

	/**
	 * 关闭侧滑菜单,显示主内容
	 */
	void showContent();

	/**
	 * 菜单项选中动画结束:页面类型的菜单打开对应页面,内容类型的菜单显示内容
	 */
	void onLeftMenuItemSelected(LeftMenuItem item);
}
