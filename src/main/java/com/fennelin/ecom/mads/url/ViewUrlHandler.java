/*
 * Opens the ad URI with an ACTION_VIEW intent, letting Android choose the app, and returns true.
 */
package com.fennelin.ecom.mads.url;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public class ViewUrlHandler implements UrlHandler {
	@Override
	public boolean handle(Context context, Uri uri, WebView w) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
		return true;
	}
}
