package com.fennelin.ls.common.module.common.image.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 锁屏图片的模糊处理：模糊图缓存在 LockScreenContext.Dir.BLUR 下，与原图同名
 */
public class BlurTool {
	private static final String TAG = "BlurTool";
	// 模糊半径
	private static final int BLUR_RADIUS = 10;
	// 先缩小再模糊，省时省内存
	private static final int SCALE = 4;

	/**
	 * 为已下载的图片生成模糊图
	 */
	public void blurImgs(List<ImgResponse.OneImg> imgs) {
		if (imgs == null) {
			return;
		}
		for (ImgResponse.OneImg img : imgs) {
			if (TextUtils.isEmpty(img.file) || !new File(img.file).exists()) {
				continue;
			}
			File blurFile = getBlurFile(img);
			if (!blurFile.exists()) {
				Bitmap bitmap = blurFile(img.file);
				saveBitmap(bitmap, blurFile);
			}
		}
	}

	/**
	 * 模糊一张图片，返回新的（缩小的）图片，原图不变
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = Math.max(1, bitmap.getWidth() / SCALE);
		int height = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (small == bitmap || !small.isMutable()) {
			small = small.copy(Bitmap.Config.ARGB_8888, true);
		}
		ImageBlur.blurBitMap(small, BLUR_RADIUS);
		return small;
	}

	/**
	 * 获取图片的模糊图：有缓存读缓存，没有则生成并缓存
	 */
	public Bitmap getBlurBitmap(ImgResponse.OneImg img) {
		if (img == null || TextUtils.isEmpty(img.file)) {
			return null;
		}
		File blurFile = getBlurFile(img);
		if (blurFile.exists()) {
			Bitmap cache = BitmapFactory.decodeFile(blurFile.getAbsolutePath());
			if (cache != null) {
				return cache;
			}
		}
		Bitmap bitmap = blurFile(img.file);
		saveBitmap(bitmap, blurFile);
		return bitmap;
	}

	/**
	 * 删除不在列表中的模糊图
	 */
	public void delUnusedBlurImgs(List<ImgResponse.OneImg> imgList) {
		Set<String> used = new HashSet<String>();
		if (imgList != null) {
			for (ImgResponse.OneImg img : imgList) {
				if (!TextUtils.isEmpty(img.file)) {
					used.add(getBlurFile(img).getName());
				}
			}
		}
		File[] files = new File(LockScreenContext.Dir.BLUR).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!used.contains(file.getName())) {
				file.delete();
			}
		}
	}

	private Bitmap blurFile(String file) {
		Bitmap org = BitmapFactory.decodeFile(file);
		if (org == null) {
			return null;
		}
		Bitmap blur = blurBitmap(org);
		org.recycle();
		return blur;
	}

	private File getBlurFile(ImgResponse.OneImg img) {
		return new File(LockScreenContext.Dir.BLUR, new File(img.file).getName());
	}

	private void saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			LogUtil.e(TAG, "save blur img fail, file=" + file);
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
