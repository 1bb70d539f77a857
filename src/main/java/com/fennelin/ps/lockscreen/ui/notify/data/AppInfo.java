/*
 * Holds an app's icon, name, package and checked flag; equality compares only name and package.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import android.graphics.drawable.Drawable;

/**
 * 应用
 * 
 * 
 */
public class AppInfo {
	public Drawable appIcon;// 应用图标
	public String appName;// 应用名
	public String pkgName;// 应用包名
	public boolean checked;

	@Override
	public boolean equals(Object ot) {
		AppInfo other = (AppInfo) ot;
		return this == ot ? true : (appName.equals(other.appName) && pkgName.equals(other.pkgName));
	}
}
