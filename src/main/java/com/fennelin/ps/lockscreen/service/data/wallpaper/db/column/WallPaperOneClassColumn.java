/*
 * Holds the column-name strings for a class record. Two of the stored strings differ from their
 * constant names: IMAGE_URL is stored as "img_url" and DESCTIPTION as "desc".
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db.column;

/**
 * 每组分类字段定义
 * 
 */
public final class WallPaperOneClassColumn {

	public static final String ID = "id";

	public static final String NAME = "name";

	public static final String IMAGE_URL = "img_url";

	public static final String CLIENT_CREATE_TIME = "client_create_time";

	public static final String CREATE_TIME = "create_time";
	
	public static final String DESCTIPTION="desc";
		
	public static final String COUNT="count";

	public static final String ORDERS = "orders";

	public static final String FLAG = "flag";
}
