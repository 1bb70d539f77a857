/*
 * Leaves the URL alone and returns false; UrlActionFactory falls back to it for unknown codes.
 */
package com.fennelin.ecom.mads.url;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

public class NoOpUrlHandler implements UrlHandler {
	@Override
	public boolean handle(Context context, Uri uri, WebView w) {
		return false;
	}
}
