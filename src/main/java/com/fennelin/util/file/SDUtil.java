package com.fennelin.util.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDUtil {
	private static final String PIC_DIR = "pic";

	/**
	 * SD卡是否已挂载可用
	 */
	public static boolean isSDValiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 路径所在存储的可用大小（字节）
	 */
	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * 应用内部存储的图片目录
	 */
	public static File getInternalPicFileDir(Context context) {
		File dir = new File(context.getFilesDir(), PIC_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 图片目录：SD卡可用时在应用的外部存储目录，否则在内部存储
	 */
	public static File getPicFileDir(Context context) {
		if (isSDValiable()) {
			File external = context.getExternalFilesDir(PIC_DIR);
			if (external != null) {
				if (!external.exists()) {
					external.mkdirs();
				}
				return external;
			}
		}
		return getInternalPicFileDir(context);
	}
}
