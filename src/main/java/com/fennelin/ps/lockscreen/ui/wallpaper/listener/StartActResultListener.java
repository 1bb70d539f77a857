/*
 * Callback contract that a grid item uses to pass its add-item click to an outside handler.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.listener;

public interface StartActResultListener {

	// 点击添加项时回调
	void startIntentResult();
}
