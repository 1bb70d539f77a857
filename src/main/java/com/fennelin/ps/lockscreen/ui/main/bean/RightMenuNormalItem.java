/*
 * A right-menu entry with a label and an image resource, shown by the adapter's normal row layout.
 */
package com.fennelin.ps.lockscreen.ui.main.bean;

public class RightMenuNormalItem extends RightMenuBaseItem {

	public String name = "";
	public int imgRes;

	public RightMenuNormalItem(String name, int imgRes, Class<?> activityClass) {
		this.activityClass = activityClass;
		this.name = name;
		this.imgRes = imgRes;
	}
}
