package com.fennelin.ps.lockscreen200.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.fennelin.ps.lockscreen.util.FileUtils;
import com.fennelin.util.log.LogUtil;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享：设置分享的类型、标题、内容、图片、链接，分享到指定平台
 */
public class ShareHelper {
	private static final String TAG = "ShareHelper";

	/**
	 * 分享内容的类型
	 */
	public enum ShareContentType {
		/** 网页 */
		WEBPAGE,
		/** 主题 */
		THEME,
		/** 壁纸 */
		WALLPAPER
	}

	private static ShareHelper sInstance;

	private final Context context;
	private ShareContentType shareType;
	private String shareTitle;
	private String shareContent;
	private String linkUrl;
	private Bitmap shareBitmap;
	private File shareBitmapFile;

	private ShareHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ShareHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShareHelper(context);
		}
		return sInstance;
	}

	/**
	 * 清空上次设置的分享内容
	 */
	public ShareHelper reset() {
		shareType = null;
		shareTitle = null;
		shareContent = null;
		linkUrl = null;
		shareBitmap = null;
		shareBitmapFile = null;
		return this;
	}

	public ShareHelper setShareType(ShareContentType type) {
		shareType = type;
		return this;
	}

	public ShareHelper setShareTitle(String title) {
		shareTitle = title;
		return this;
	}

	public ShareHelper setShareContent(String content) {
		shareContent = content;
		return this;
	}

	public ShareHelper setLinkUrl(String url) {
		linkUrl = url;
		return this;
	}

	/**
	 * 设置分享的图片
	 * 
	 * @param toPicFile
	 *            是否先存为图片文件再分享
	 */
	public ShareHelper setShareBitmap(Bitmap bitmap, boolean toPicFile) {
		shareBitmap = null;
		shareBitmapFile = null;
		if (bitmap != null) {
			if (toPicFile) {
				File file = FileUtils.createCacheImageFile(context, "shareImg", "share");
				if (FileUtils.saveImage(bitmap, Bitmap.CompressFormat.JPEG, context, file)) {
					shareBitmapFile = file;
				} else {
					shareBitmap = bitmap;
				}
			} else {
				shareBitmap = bitmap;
			}
		}
		return this;
	}

	/**
	 * 设置分享的图片文件
	 */
	public ShareHelper addShareBitmapFile(File file) {
		shareBitmapFile = file;
		shareBitmap = null;
		return this;
	}

	/**
	 * 分享到平台
	 * 
	 * @param platformName
	 *            平台名，如 Wechat.NAME
	 * @param listener
	 *            分享结果
	 */
	public void share2Platform(String platformName, PlatformActionListener listener) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if (platform == null) {
			LogUtil.e(TAG, "unknown platform " + platformName);
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(shareTitle);
		params.setText(shareContent);
		params.setUrl(linkUrl);
		params.setTitleUrl(linkUrl);
		if (shareBitmapFile != null) {
			params.setImagePath(shareBitmapFile.getAbsolutePath());
		} else if (shareBitmap != null) {
			params.setImageData(shareBitmap);
		}
		params.setShareType(shareType == ShareContentType.WALLPAPER ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}
}
