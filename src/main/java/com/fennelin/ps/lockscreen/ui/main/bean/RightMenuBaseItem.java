/*
 * Common parent of right-menu entries, carrying an activity class.
 */
package com.fennelin.ps.lockscreen.ui.main.bean;

public class RightMenuBaseItem {
	public Class<?> activityClass;
}
