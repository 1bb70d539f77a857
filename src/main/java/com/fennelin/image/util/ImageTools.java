package com.fennelin.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.fennelin.util.file.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片读取、旋转与保存
 */
public class ImageTools {

	/**
	 * 读取Uri指向的图片（原尺寸），失败返回null
	 */
	public static Bitmap decodeBitmap(Context context, Uri uri) {
		return decode(context, uri, null);
	}

	/**
	 * 读取Uri指向的图片，按2的幂缩小到不超过 maxWidth x maxHeight 的程度，失败返回null
	 */
	public static Bitmap decodeBitmap2ImageView(Context context, Uri uri, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(context, uri, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (maxWidth > 0 && maxHeight > 0
				&& (opts.outWidth / (sampleSize * 2) >= maxWidth || opts.outHeight / (sampleSize * 2) >= maxHeight)) {
			sampleSize *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return decode(context, uri, opts);
	}

	/**
	 * 读取本地图片，按屏幕尺寸缩小
	 */
	public static Bitmap getImageLocal(Context context, Uri uri) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return decodeBitmap2ImageView(context, uri, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 读取本地图片（按屏幕尺寸缩小），并按照片的EXIF方向转正（拍照得到的图片）
	 */
	public static Bitmap getRotateImageLocal(Context context, Uri uri) {
		Bitmap bitmap = getImageLocal(context, uri);
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			String path = UriUtil.getAbsolutePath(uri, context);
			if (path != null) {
				int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					degree = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					degree = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					degree = 270;
				}
			}
		} catch (Exception e) {
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 将图片以PNG格式保存到 path 目录下的 photoName 文件
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (photoBitmap == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(dir, photoName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
			}
		} catch (Exception e) {
			photoFile.delete();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) {
		if (context == null || uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}
}
