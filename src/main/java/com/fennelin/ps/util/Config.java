/*
 * Keeps string settings by key in one SQLite table inside config.db. Each static call builds a new
 * helper from LockScreenContext's context, opens a writable database, runs one query, delete or
 * insert, and passes the database to DBUtil.closeDB in a finally block. Values are written as
 * UTF-8 bytes into a BLOB column and decoded on read. Errors are printed and swallowed, so a
 * failed read returns null and a failed write changes nothing.
 */
package com.fennelin.ps.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

/**
 * 
 * 配置内容
 * 
 */
public class Config extends SQLiteOpenHelper {

	private static final String DB = "config.db";
	private static final int VERSION = 1;
	private static final String TABLE = "config";

	public Config(Context ctx) {
		super(ctx, DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is the primary key, so the table holds at most one row per key.
		String sql = "CREATE TABLE [" + TABLE + "] ( " + "[key] VARCHAR(512)  NOT NULL PRIMARY KEY, "
				+ "[value] BLOB  NULL" + ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * A new helper is built per call; onCreate runs only when the database file is first created.
	 */
	private static SQLiteDatabase getDB() {
		return new Config(LockScreenContext.getContext()).getWritableDatabase();
	}

	public static String getItem(String key) {

		String s = null;
		if (TextUtils.isEmpty(key)) {
			return s;
		}
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = getDB();
			cur = db.query(TABLE, new String[] { "value" }, "key=?", new String[] { key }, null, null, null, null);
			// Only the first row is read, because the break ends the loop; a row whose BLOB is
			// null leaves the result null.
			while (cur.moveToNext()) {
				byte[] data = cur.getBlob(0);
				if (data != null) {
					s = new String(data, "UTF-8");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(db, cur);
		}

		return s;
	}

	public static void setItem(String key, String value) {

		if (TextUtils.isEmpty(key)) {
			return;
		}

		// A null or empty value is stored as an empty string, so getItem later returns "" rather
		// than null.
		if (TextUtils.isEmpty(value)) {
			value = "";
		}

		SQLiteDatabase db = null;
		try {
			db = getDB();
			// The delete and insert share one transaction, so the row is replaced as a unit; if
			// the insert throws, setTransactionSuccessful is skipped and the delete is rolled
			// back.
			db.beginTransaction();
			db.delete(TABLE, "key=?", new String[] { key });

			ContentValues cv = new ContentValues();
			cv.put("key", key);
			cv.put("value", value.getBytes("UTF-8"));

			db.insert(TABLE, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			DBUtil.closeDB(db, null);
		}
	}

	public static void deleteItem(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = getDB();
			db.delete(TABLE, "key=?", new String[] { key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(db, null);
		}
	}
}
