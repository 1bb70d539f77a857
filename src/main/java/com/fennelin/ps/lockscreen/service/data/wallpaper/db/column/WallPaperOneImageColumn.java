/*
 * Holds the column-name strings for image records within one group. Here IMAGE_URL is "image_url",
 * while the group columns use "img_url", so the two constants are not interchangeable.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db.column;

/**
 * 每组图片字段定义
 * 
 */
public final class WallPaperOneImageColumn {

	public static final String ID = "id";

	public static final String ONE_CLASS_ID = "one_class_id";
	
	public static final String IMAGE_URL = "image_url";
	
	public static final String SMALL_IMAGE_URL = "small_image_url";
	
	public static final String MID_IMAGE_URL = "mid_image_url";
	
	public static final String CLIENT_CREATE_TIME = "client_create_time";

	public static final String CREATE_TIME = "create_time";

	public static final String ORDERS = "orders";

}
