/*
 * Finds per-package folders on external storage under Android/data/<packageName> and creates them
 * on first use. getDownloadDir returns the downloads subfolder.
 */
package com.fennelin.ecom.mads.util;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
	public static final Object[] LOCK = new Object[] {};

	private static File getOrCreateDir(String packageName, String sub) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ packageName + sub);
		// LOCK serializes the existence check and mkdirs across threads. The File is returned even
		// if mkdirs fails.
		synchronized (LOCK) {
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	public static File getDownloadDir(String packageName) {
		return getOrCreateDir(packageName, "/downloads/");
	}
}
