package com.fennelin.plugin.theme.container.service.impl;

/**
 * 锁屏图片
 */
public class LockImgEntity {

	public int id;
	/** 本地图片文件 */
	public String file;
	public String url;
	public int downloadState;
	/** 是否已读 */
	public int readState;
	public int imgType;
	public long saveTime;
	/** 个人图片为用户ID，公共图片为"" */
	public String userId;
	/** 服务器图片ID */
	public String serverId;
	public long updateTime;

}
