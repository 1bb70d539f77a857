/*
 * Creates and upgrades the SQLite file that holds two tables: one settings row per plugin, and the
 * news items for each theme. onCreate and onUpgrade both build the tables through createTable.
 * createTable uses CREATE TABLE IF NOT EXISTS, so running it over an existing schema changes
 * nothing.
 */
package com.fennelin.plugin.theme.container.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fennelin.plugin.theme.container.db.column.IPluginColumn;
import com.fennelin.plugin.theme.container.db.column.IThemeNewColumn;

public class ThemePluginDBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 2;
	public static final String DB = "themeplugin.db";
	public static final String TABLE_PLUGIN = "themeplugin";
	public static final String TABLE_THEME_NEW = "theme_new";

	private static final String TAG = ThemePluginDBHelper.class.getSimpleName();

	public ThemePluginDBHelper(Context context) {
		super(context, DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade.......oldVersion="+oldVersion+",newVersion="+newVersion);
		// Only the step from version 1 to 2 is handled. The plugin table is dropped, losing its
		// rows, and then rebuilt. theme_new is kept if it exists and created if it does not. Any
		// other pair of versions leaves the schema as it is.
		if (oldVersion == 1 && newVersion == 2) {
			try {
				String  clearThemePlugin= "drop table " + TABLE_PLUGIN;
				db.execSQL(clearThemePlugin);
			} catch (Exception e) {
				// A failed drop, such as when the table does not exist, is only printed, so the
				// rebuild still runs.
				e.printStackTrace();
			}
			createTable(db);
		}
	}

	private void createTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ["+TABLE_PLUGIN+"] ( \n");
		sql.append(IPluginColumn.enname + " VARCHAR, \n");
		sql.append(IPluginColumn.chname + " VARCHAR, \n");
		sql.append(IPluginColumn.version + " INTEGER, \n");
		sql.append(IPluginColumn.showGuide + " INTEGER\n");
		sql.append(") \n");
		db.execSQL(sql.toString());

		StringBuffer sql1 = new StringBuffer();
		// No key or unique constraint is declared, so several rows can share an id. ThemeNewDao
		// compares id and theme name itself.
		sql1.append("CREATE TABLE IF NOT EXISTS [" + TABLE_THEME_NEW + "] (\n");
		sql1.append(IThemeNewColumn.id + " INTEGER NOT NULL , \n");
		sql1.append(IThemeNewColumn.themeName + " VARCHAR NOT NULL , \n");
		sql1.append(IThemeNewColumn.title + " VARCHAR NOT NULL , \n");
		sql1.append(IThemeNewColumn.url + " VARCHAR NOT NULL , \n");
		sql1.append(IThemeNewColumn.source + " VARCHAR , \n");
		sql1.append(IThemeNewColumn.isReaded + " TINYINT NOT NULL,\n");
		sql1.append(IThemeNewColumn.sortTime + " NUMBER NOT NULL,\n");
		sql1.append(IThemeNewColumn.CREATE_TIME + " INTEGER NOT NULL");
		sql1.append(") \n");
		db.execSQL(sql1.toString());
	}

}
