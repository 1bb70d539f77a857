/*
 * Opens the phone dialer prefilled with the ad's URI through ACTION_DIAL, then returns true; the
 * WebView is unused.
 */
package com.fennelin.ecom.mads.url;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public class DialUrlHandler implements UrlHandler {
	@Override
	public boolean handle(Context context, Uri uri, WebView w) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
		return true;
	}
}
