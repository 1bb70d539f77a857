package com.fennelin.util.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 删除文件或目录（含目录下所有内容）
	 */
	public static void delFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 复制文件
	 * 
	 * @return 是否复制成功
	 */
	public static boolean copyFile(File src, File target) {
		if (src == null || target == null || !src.isFile()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将图片写入文件，扩展名为 png 时存为 PNG，否则存为 JPEG
	 * 
	 * @return 是否写入成功
	 */
	public static boolean outBitmapToFile(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			boolean ok = bitmap.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
