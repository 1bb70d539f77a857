package com.baidu.mobads;

/**
 * Stand-in for the Baidu Mobads SDK's interstitial AdSize (not served).
 */
public enum AdSize {
	InterstitialGame, VideoSwitch
}
