package com.fennelin.util.cache;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 本地缓存目录，目录总大小超过上限时按修改时间删除最旧的文件
 */
public enum LocalCache {
	IMAGE("image", 20 * 1024 * 1024);

	private final String dirName;
	private final long maxSize;

	LocalCache(String dirName, long maxSize) {
		this.dirName = dirName;
		this.maxSize = maxSize;
	}

	/**
	 * 获取缓存目录，不存在则创建
	 */
	public File getPath(Context context) {
		if (context == null) {
			return null;
		}
		File dir = new File(context.getCacheDir(), dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * 检查所有缓存目录的大小，超出上限时删除最旧的文件
	 */
	public static void checkSize(Context context) {
		for (LocalCache cache : values()) {
			File dir = cache.getPath(context);
			if (dir == null) {
				continue;
			}
			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			if (total <= cache.maxSize) {
				continue;
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return Long.compare(lhs.lastModified(), rhs.lastModified());
				}
			});
			for (File file : files) {
				if (total <= cache.maxSize) {
					break;
				}
				long length = file.length();
				if (file.delete()) {
					total -= length;
				}
			}
		}
	}
}
