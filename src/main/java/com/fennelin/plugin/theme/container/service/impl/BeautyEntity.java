package com.fennelin.plugin.theme.container.service.impl;

import java.io.Serializable;

/**
 * 美一天图片，宿主序列化保存到文件
 */
public class BeautyEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	/** 图片文字 */
	public String content;
	/** 图片文字(用户版) */
	public String userContent;
	/** 图片url */
	public String url;
	/** 下载到本地的图片路径 */
	public String filePath;
	public long time;

}
