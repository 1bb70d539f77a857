/*
 * Callback that receives the Fragment to close through onCloseFrament.
 */
package com.fennelin.ps.lockscreen.ui.wallpaper.helper;

import android.support.v4.app.Fragment;

public interface FramentCloseListener {

	public void onCloseFrament(Fragment fr);
}
