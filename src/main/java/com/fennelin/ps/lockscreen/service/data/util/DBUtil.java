package com.fennelin.ps.lockscreen.service.data.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.theme.db.ThemeDBHelper;
import com.fennelin.ps.lockscreen.service.data.user.db.UserDBHelper;
import com.fennelin.ps.lockscreen.service.data.wallpaper.db.WallpaperDBHelper;

/**
 * 数据库工具类：打开主题、壁纸、用户数据库，关闭数据库和游标，按列名读取游标的值
 */
public class DBUtil {

	/**
	 * 打开主题数据库(theme.db)，用完后调用{@link #closeDB(SQLiteDatabase, Cursor)}关闭
	 */
	public static synchronized SQLiteDatabase getThemeDB() {
		return new ThemeDBHelper(LockScreenContext.getContext()).getWritableDatabase();
	}

	/**
	 * 打开壁纸数据库(wallpaper.db)
	 */
	public static synchronized SQLiteDatabase getWallpaperDB() {
		return new WallpaperDBHelper(LockScreenContext.getContext()).getWritableDatabase();
	}

	/**
	 * 打开用户数据库(user.db)
	 */
	public static synchronized SQLiteDatabase getUserDB() {
		return new UserDBHelper(LockScreenContext.getContext()).getWritableDatabase();
	}

	public static void closeDB(SQLiteDatabase db) {
		closeDB(db, null);
	}

	public static synchronized void closeDB(SQLiteDatabase db, Cursor cursor) {
		closeCursor(cursor);
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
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

	public static float getFloat(Cursor cursor, String columnName) {
		return cursor.getFloat(cursor.getColumnIndex(columnName));
	}

	public static String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
}
