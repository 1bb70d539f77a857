package com.fennelin.ps.lockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fennelin.LockScreenContext;
import com.fennelin.util.file.FileUtil;
import com.fennelin.util.file.IoUtils;
import com.fennelin.util.file.SDUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 锁屏文件工具：拍照/裁剪的缓存图片、保存的壁纸、美一天图片、对象缓存和日志文件
 */
public class FileUtils {
	/** SD卡上应用的目录 */
	private static final String SD_APP_DIR = "LockScreen";
	/** 保存的壁纸目录 */
	private static final String WALLPAPER_DIR = "wallpaper";
	/** 拍照、裁剪的缓存图片目录 */
	private static final String CACHE_IMG_DIR = "cacheImg";
	/** 美一天目录 */
	private static final String BEAUTY_DIR = "beauty";

	/**
	 * SD卡上的缓存图片文件，SD卡不可用时返回null
	 */
	public static File createSdImageFile(Context ctx, String name) {
		File dir = getSdCacheImgDir(ctx);
		if (dir == null) {
			return null;
		}
		return new File(dir, name);
	}

	/**
	 * SD卡上以时间戳命名的缓存图片，SD卡不可用时返回null
	 */
	public static File createSDTimeStampImg(Context ctx) {
		return createSdImageFile(ctx, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 图片目录下以时间戳命名的图片，目录不可用时返回null
	 */
	public static File createTimeStampImg(Context ctx) {
		File dir = SDUtil.getPicFileDir(ctx);
		if (dir == null || !dir.exists()) {
			return null;
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 缓存目录dirName下以prefix开头的图片文件
	 */
	public static File createCacheImageFile(Context ctx, String dirName, String prefix) {
		File cacheDir = null;
		if (SDUtil.isSDValiable()) {
			cacheDir = ctx.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = ctx.getCacheDir();
		}
		File dir = new File(cacheDir, dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 删除拍照、裁剪留下的缓存图片
	 */
	public static void deleteCacheImg() {
		Context ctx = LockScreenContext.getContext();
		if (ctx == null) {
			return;
		}
		File dir = getSdCacheImgDir(ctx);
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					FileUtil.delFile(file);
				}
			}
		}
	}

	private static File getSdCacheImgDir(Context ctx) {
		if (!SDUtil.isSDValiable()) {
			return null;
		}
		File cacheDir = ctx.getExternalCacheDir();
		if (cacheDir == null) {
			return null;
		}
		File dir = new File(cacheDir, CACHE_IMG_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * 将图片按格式写入文件
	 */
	public static boolean saveImage(Bitmap bitmap, Bitmap.CompressFormat format, Context ctx, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			boolean result = bitmap.compress(format, 100, out);
			out.flush();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(out);
		}
	}

	/**
	 * 把源文件复制为目标文件
	 * 
	 * @param target
	 *            目标文件
	 * @param src
	 *            源文件
	 */
	public static boolean cloneFile(Context ctx, File target, File src) {
		return FileUtil.copyFile(src, target);
	}

	/**
	 * SD卡上保存壁纸的目录，SD卡不可用时返回null
	 */
	public static File getwallPaperDirFile() {
		if (!SDUtil.isSDValiable()) {
			return null;
		}
		return new File(new File(Environment.getExternalStorageDirectory(), SD_APP_DIR), WALLPAPER_DIR);
	}

	/**
	 * 内部存储中保存壁纸的目录
	 */
	public static File getwallPaperDirInFile() {
		return new File(LockScreenContext.getContext().getFilesDir(), WALLPAPER_DIR);
	}

	/**
	 * 保存壁纸的文件：SD卡可用时在SD卡，否则在内部存储
	 * 
	 * @param postfixName
	 *            文件名
	 */
	public static File createSaveWallPaperFile(String postfixName) {
		File dir = getwallPaperDirFile();
		if (dir == null) {
			dir = getwallPaperDirInFile();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, postfixName);
	}

	/**
	 * 美一天图片文件
	 */
	public static File creatBeautyFile(String name) {
		return new File(getBeautyDir(), name);
	}

	/**
	 * 美一天文字信息文件
	 */
	public static File creatBeautyTextFile(String name) {
		return new File(getBeautyDir(), name);
	}

	private static File getBeautyDir() {
		File dir = new File(LockScreenContext.getContext().getFilesDir(), BEAUTY_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 把对象序列化到文件
	 */
	public static boolean serialize(String path, Object obj) {
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject((Serializable) obj);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(out);
		}
	}

	/**
	 * 从文件读出序列化的对象，失败返回null
	 */
	public static Object deserialize(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IoUtils.closeSilently(in);
		}
	}

	/**
	 * 读出文本文件的内容，失败返回空串
	 */
	public static String readTextFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			IoUtils.closeSilently(in);
		}
	}

	/**
	 * 把文本写入文件
	 */
	public static boolean save(File file, String content) {
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeSilently(out);
		}
	}
}
