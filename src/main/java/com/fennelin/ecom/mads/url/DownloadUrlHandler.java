/*
 * Turns the URI into an Apk and passes it to DownloadManager.getInstance's openOrDownload, always
 * returning true.
 */
package com.fennelin.ecom.mads.url;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.fennelin.ecom.mads.download.Apk;
import com.fennelin.ecom.mads.download.DownloadManager;

public class DownloadUrlHandler implements UrlHandler {
	@Override
	public boolean handle(Context context, Uri uri, WebView w) {
		DownloadManager dm = DownloadManager.getInstance(context);
		dm.openOrDownload(Apk.fromUri(uri));
		return true;
	}
}
