/*
 * Mutable holder for three image URL strings; toString prints all three, and any unset one appears
 * as "null".
 */
package com.fennelin.ps.lockscreen.service.data.notify.entity;

public final class ImgUrl {
	public String sUrl;
	public String mUrl;
	public String lUrl;

	@Override
	public String toString(){
		return "ImgUrl [sUrl=" + sUrl + ", mUrl=" + mUrl + ", lUrl=" + lUrl + "]";
	}
}
