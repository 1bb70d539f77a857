/*
 * Holds the white Wi-Fi icon set, indexed 0 to 3; StatusBar picks an icon by signal level and
 * clamps higher levels to the last entry.
 */
package com.fennelin.ps.lockscreen.ui.main.widget;

import com.fennelin.ps.lockscreen.library.R;

public class StatusBarRes {
	public int[] wifiRes;

	public StatusBarRes() {
		setWhite();
	}

	private void setWhite() {
		wifiRes = new int[] { R.drawable.status_white_wifi_signal0,
				R.drawable.status_white_wifi_signal1,
				R.drawable.status_white_wifi_signal2,
				R.drawable.status_white_wifi_signal3 };
	}

}
