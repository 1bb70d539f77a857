/*
 * Serializable log entry that WallPaperRecordLogRequest reports to the server. A new entry starts
 * with sourceType WALL_PAPER_SOURCE and status UN_SEND, and only a status-0 reply passes its id on
 * to be marked sent.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.entity;

import java.io.Serializable;

/**
 * 致信日志
 *
 */
public class WallPaperLog implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int id;
	//hi贴类型[7、8、9]
	public int type;
	//壁纸id
	public int wallPaperId;
	//壁纸来源ID【1美女日历 2 壁纸】
	public int sourceType  = WALL_PAPER_SOURCE ;
	//标记是否已经发送[0未发送，1已经发送]
	public int status = UN_SEND ;
	//udid
	public String udid; 
	
	public static int SENDED = 1;
	
	public static int UN_SEND = 0;
	//美女日历来源
	public static int BEAUTYDAY_SOURCE = 1;
	//动态壁纸历来源
	public static int WALL_PAPER_SOURCE = 2;
}
