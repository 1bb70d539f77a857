package com.qq.e.ads;

/**
 * Stand-in for the Tencent GDT SDK's banner AdSize (not served).
 */
public enum AdSize {
	BANNER
}
