/*
 * Holds the column-name strings for wallpaper log records, so every query or insert on those
 * records refers to each column through one shared constant.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db.column;

/**
 * 致信日志记录
 *
 */
public class WallPaperLogColumn {
	public static final String ID = "id";
	//壁纸id
	public static final String WALL_PAPER_ID = "wall_paper_id";
	//hi贴类型
	public static final String TYPE = "type";
	//壁纸来源类型
	public static final String SOURCE_TYPE = "source_type";
	//创建时间
	public static final String CREATE_TIME = "create_time";
	//状态[1不需要发送;0需要发送]
	public static final String STATUS = "status";
	//UDID
	public static final String UDID = "udid";
}
