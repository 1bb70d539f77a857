package com.fennelin.ecom.mads.url;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * 点击广告时，如何去处理URL
 */
public interface UrlHandler {
	/**
	 * @param w
	 *            浏览器所在WebView
	 * @return 是否继续重载URL
	 */
	public boolean handle(Context context, Uri uri, WebView w);
}
