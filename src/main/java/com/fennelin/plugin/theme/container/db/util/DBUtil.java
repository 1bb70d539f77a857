package com.fennelin.plugin.theme.container.db.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.plugin.theme.container.db.ThemePluginDBHelper;

/**
 * 主题插件数据库(themeplugin.db)工具类
 */
public class DBUtil {

	/**
	 * 打开主题插件数据库，用完后调用{@link #closeDB(SQLiteDatabase, Cursor)}关闭
	 */
	public static synchronized SQLiteDatabase getThemeDB(Context ctx) {
		return new ThemePluginDBHelper(ctx).getWritableDatabase();
	}

	public static synchronized void closeDB(SQLiteDatabase db, Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	public static long getLong(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}

	public static String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

}
