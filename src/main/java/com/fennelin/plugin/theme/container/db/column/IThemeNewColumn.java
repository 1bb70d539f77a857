package com.fennelin.plugin.theme.container.db.column;

/**
 * Column names of the theme_new table, used by the CREATE statement and by ThemeNewDao.
 */
public interface IThemeNewColumn {

	public static final String id = "id";
	
	public static final String themeName = "theme_name";

	public static final String title = "title";
	
	public static final String url = "url";
	
	public static final String source = "source";
	
	/**
	 * The Java name and the stored column name differ for this column.
	 */
	public static final String isReaded = "is_read";
	
	public static final String sortTime = "sort_time";
	
	public static final String CREATE_TIME = "create_time";
	
}
