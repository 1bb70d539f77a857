/*
 * Creates the SQLite database file that holds the single user table. The table columns come from
 * UserColumn names.
 */
package com.fennelin.ps.lockscreen.service.data.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDBHelper extends SQLiteOpenHelper {
	/**数据库名称**/
	public static final String DB = "user.db";
	
	public static final String TABLE_USER = "user";

	/**
	 * onUpgrade is empty, so raising this version number runs no migration and leaves the table as
	 * it is.
	 */
	private static final int VERSION = 1;

	public UserDBHelper(Context context) {
		super(context, DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableV1(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 初始化表
	 * @param db
	 */
	private void createTableV1(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		// IF NOT EXISTS lets the statement run safely on an existing table. There is no primary
		// key, so UserDao keeps one row per userId by deleting before each insert.
		sb.append("CREATE TABLE IF NOT EXISTS [" + TABLE_USER + "] ( \n");
		sb.append(UserColumn.userId + " INTEGER, \n");
		sb.append(UserColumn.userIcon + " VARCHAR,\n");
		sb.append(UserColumn.userName + " VARCHAR,\n");
		sb.append(UserColumn.gender + " INTEGER,\n");
		sb.append(UserColumn.city + " VARCHAR,\n");
		sb.append(UserColumn.isForbidden + " INTEGER\n");
		sb.append(") \n");
		db.execSQL(sb.toString());
	}

}
