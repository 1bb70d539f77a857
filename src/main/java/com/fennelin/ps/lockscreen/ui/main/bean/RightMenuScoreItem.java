/*
 * A right-menu entry holding a score; the adapter shows it as an empty placeholder.
 */
package com.fennelin.ps.lockscreen.ui.main.bean;

public class RightMenuScoreItem extends RightMenuBaseItem {
	public int score;
}
