package com.fennelin.plugin.theme.container.db.column;

/**
 * Column names of the themeplugin table, shared by ThemePluginDBHelper's CREATE statement and
 * ThemePluginDao.
 */
public interface IPluginColumn {

	public static final String enname = "enname";
	
	public static final String chname = "chname";

	public static final String version = "version";

	/** 是否显示指南页 */
	public static final String showGuide = "showGuide";
	
}
