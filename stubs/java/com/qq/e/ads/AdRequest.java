package com.qq.e.ads;

/**
 * Stand-in for the Tencent GDT SDK's AdRequest (not served): holds the refresh interval.
 */
public class AdRequest {

	private int refresh;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}

	int getRefresh() {
		return refresh;
	}
}
