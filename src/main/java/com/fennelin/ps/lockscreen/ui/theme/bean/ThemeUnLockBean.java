/*
 * Plain holder that pairs an unlock kind, one of the three constants, with the notification it
 * came from, plus a readable form for logs.
 */
package com.fennelin.ps.lockscreen.ui.theme.bean;

import com.fennelin.ps.lockscreen.ui.notify.data.NotifyBean;

public class ThemeUnLockBean {

	public static final int UNLOCK_CALL = 1;
	public static final int UNLOCK_SMS = 2;
	public static final int UNLOCK_APPLICATION=3;

	public int clickType;//解锁方式

	public NotifyBean notifyBean = null;

	@Override
	public String toString() {
		return "ThemeUnLockBean [clickType=" + clickType + ", notifyBean=" + notifyBean + "]";
	}

}
