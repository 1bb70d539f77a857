/*
 * Serializable record of one wallpaper image: three URL sizes, an order value, a class id, a
 * creation time, a local path, a source tag, a document number and a score. The type field starts
 * as SERVER_IMG_TYPE, one of the three type constants declared at the end of the class. The URL
 * and tag fields start as empty strings.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import java.io.Serializable;

/**
 * 一张壁纸信息
 * 
 */
public class WallpaperOneImage implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	

	public int id;
	public int orders;
	/** 略缩图 */
	public String smallImageUrl = "";
	/** 原图 */
	public String imageUrl = "";
	/** 中图 */
	public String midImageUrl = "";
	
	public long createTime;
	public int classId;
	
	/** 本地地址 */
	public String localPath;
	
	/** 图片的类型 */
	public int type = SERVER_IMG_TYPE;
	/** 壁纸来自的网站 */
	public String tag = "";
	
	public long docNo;
	public float score;
	
	/** 本地图片 */
	public static final int LOCAL_IMG_TYPE = 1003;
	/** 服务器图片 */
	public static final int SERVER_IMG_TYPE = 1004;
	/** 用户手机本地下载的图片 */
	public static final int LOCAL_IMG_SYSTEM_PHONE_TYPE = 1005;

	@Override
	public String toString() {
		return "WallpaperOneImage [id=" + id + ", orders=" + orders + ", smallImageUrl=" + smallImageUrl
				+ ", imageUrl=" + imageUrl + ", midImageUrl=" + midImageUrl + ", createTime=" + createTime
				+ ", classId=" + classId + ", localPath=" + localPath + ", type=" + type + ", tag=" + tag
				+ ", docNo=" + docNo + ", score=" + score + "]";
	}
}
