package com.fennelin.util.file;

import java.io.Closeable;

public final class IoUtils {

	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void closeSilently(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}
}
