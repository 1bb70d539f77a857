/*
 * Reads and writes each plugin's settings row in the themeplugin table, keyed by its English name,
 * through static methods. Each call opens a writable database through a new ThemePluginDBHelper.
 * It then does its work and closes the database and any cursor in finally. Failures are printed
 * and turned into null, false or the default result.
 */
package com.fennelin.plugin.theme.container.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.plugin.theme.container.db.column.IPluginColumn;
import com.fennelin.plugin.theme.container.db.entity.PluginEntity;

public class ThemePluginDao {
	public static String TABLE = ThemePluginDBHelper.TABLE_PLUGIN;

	private static synchronized SQLiteDatabase getDB(Context context) {
		ThemePluginDBHelper dbHelper = new ThemePluginDBHelper(context);
		return dbHelper.getWritableDatabase();
	}
	
	private static final String KEY = IPluginColumn.enname;
	
	/**
	 * Returns the entity built from the last matching row, or null when no row matches or the
	 * query throws.
	 */
	public static PluginEntity getByEnName(Context context, String enname) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		PluginEntity pluginEntity = null;
		try {
			db = getDB(context);
			cursor = db.query(TABLE, null, KEY + "=?", new String[]{enname}, null, null, null);
			while (cursor.moveToNext()) {
				pluginEntity = constructInfo(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db, cursor);
		}
		return pluginEntity;
	}

	public static boolean save(Context context, PluginEntity pluginEntity) {
		boolean flag = true;

		// A null entity is refused before any database is opened.
		if (pluginEntity == null) {
			return false;
		}

		SQLiteDatabase db = null;
		try {
			db = getDB(context);
			// Delete and insert share one transaction, which replaces the row by name. If either
			// step throws, endTransaction rolls both back and the old row stays.
			db.beginTransaction();
			ContentValues cv = getValue(pluginEntity);
			db.delete(TABLE, KEY + "=?", new String[]{pluginEntity.enname});
			db.insert(TABLE, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDB(db, null);

		}

		return flag;
	}

	/**
	 * 判断是否需要显示指南页
	 */
	public static boolean hasShowGuide(Context context,String enName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays false when no row matches, so an unknown plugin reads as not shown. When several
		// rows match, the last one wins.
		boolean showGuide = false;
		try {
			db = getDB(context);
			cursor = db.query(TABLE, null, KEY + "=?", new String[]{enName}, null, null, null);
			while (cursor.moveToNext()) {
				PluginEntity pluginEntity = constructInfo(cursor);
				showGuide = pluginEntity.showGuide;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db, cursor);
		}
		return showGuide;
	}

	private static PluginEntity constructInfo(Cursor cursor) {
		PluginEntity pluginEntity = new PluginEntity();
		pluginEntity.enname = getString(cursor, IPluginColumn.enname);
		pluginEntity.chname = getString(cursor, IPluginColumn.chname);
		pluginEntity.version = getInt(cursor, IPluginColumn.version);
		// The flag is stored as 1 or 0 by getValue, and any other stored number reads as false.
		pluginEntity.showGuide = getInt(cursor, IPluginColumn.showGuide) == 1;
		return pluginEntity;
	}

	private static synchronized ContentValues getValue(PluginEntity pluginEntity) {
		ContentValues values = new ContentValues();
		values.put(IPluginColumn.enname, pluginEntity.enname);
		values.put(IPluginColumn.chname, pluginEntity.chname);
		values.put(IPluginColumn.version, pluginEntity.version);
		values.put(IPluginColumn.showGuide, pluginEntity.showGuide ? 1 : 0);
		return values;
	}
	
	private static int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	private static String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * Each close has its own try, so a failure while closing the database still lets the cursor be
	 * closed.
	 */
	private static synchronized void closeDB(SQLiteDatabase db, Cursor cursor) {
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
