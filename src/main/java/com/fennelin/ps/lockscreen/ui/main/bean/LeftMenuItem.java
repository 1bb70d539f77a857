/*
 * Holds one left-menu entry: display, English and title text, a target class, a fragment flag, a
 * news-badge flag and a menu category. The int constructor resolves string resource ids through
 * the app-wide LockScreenContext and then delegates to the String constructor.
 */
package com.fennelin.ps.lockscreen.ui.main.bean;

import android.os.Bundle;

import com.fennelin.LockScreenContext;

public class LeftMenuItem {

	public String name = "";
	public String titleName = "";
	public String engName = "";
	/**
	 * Neither constructor sets this, so it stays 0 until assigned, and isTheme and isWallpaper
	 * both return false until then.
	 */
	public int type;
	public boolean isFrag;
	public boolean hasNews;
	public Class<?> clazz;
	public Bundle bundle;
	public LeftMenuItem.MenuType menuType;

	public static enum MenuType {
		LOCK_SCREEN, WALLPAPER, FEEDBACK, FOLLOW_US, SETTING
	}

	public static final int THEME = 1;
	public static final int WALLPAPER = 2;

	public LeftMenuItem(Class<?> clazz, String name, String engName, String titleName, boolean isFrag, boolean hasNews, MenuType menuType) {
		this.isFrag = isFrag;
		this.hasNews = hasNews;
		this.name = name;
		this.clazz = clazz;
		this.engName = engName;
		this.titleName = titleName;
		this.menuType = menuType;
	}

	public LeftMenuItem(Class<?> clazz, int name, int engName, int titleName, boolean isFrag, boolean hasNews, MenuType menuType) {
		this(clazz, LockScreenContext.getContext().getString(name), LockScreenContext.getContext().getString(engName), LockScreenContext.getContext()
				.getString(titleName), isFrag, hasNews, menuType);
	}

	public boolean isTheme() {
		return type == THEME;
	}

	public boolean isWallpaper() {
		return type == WALLPAPER;
	}
}
