package com.fennelin.plugin.theme.container.db.entity;

/**
 * 主题新闻
 */
public class ThemeNew {

	public int id;

	/** 所属主题的英文名 */
	public String themeName;

	public String title;

	public String url;

	/** 新闻来源 */
	public String source;

	/** 是否已读 */
	public boolean isReaded;

	/** 排序时间 */
	public long sortTime;

	/** 入库日期(yyyyMMdd) */
	public int createTime;

}
