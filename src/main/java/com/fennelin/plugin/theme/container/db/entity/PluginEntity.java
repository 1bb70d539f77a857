package com.fennelin.plugin.theme.container.db.entity;

/**
 * 主题插件记录
 */
public class PluginEntity {

	/** 插件英文名 */
	public String enname;

	/** 插件中文名 */
	public String chname;

	/** 插件版本 */
	public int version;

	/** 是否显示指南页 */
	public boolean showGuide;

}
