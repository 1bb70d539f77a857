/*
 * Opens the ad's URL in a BrowserDialog built on the given context and returns true.
 */
package com.fennelin.ecom.mads.url;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.fennelin.ecom.mads.BrowserDialog;

public class DialogUrlHandler implements UrlHandler {
	@Override
	public boolean handle(Context context, Uri uri, WebView w) {
		BrowserDialog bd = new BrowserDialog(context, uri.toString());
		bd.show();
		return true;
	}
}
