/*
 * Reads and writes user rows in the user table. Every public method is static synchronized, so
 * calls are serialized on the class. Each call opens the database through DBUtil and closes it in
 * a finally block. Exceptions are printed and turned into a null or false result. Rows are matched
 * by userId, and UserInfo fields are converted to columns by getValue and back by constructInfo.
 */
package com.fennelin.ps.lockscreen.service.data.user.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.user.entity.UserInfo;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

public class UserDao {
	
	public static String TABLE = UserDBHelper.TABLE_USER;
	
	private final static String KEY = UserColumn.userId;
	
	
	/**
	 * Without a filter, every row is read, and the last one returned by the cursor wins.
	 */
	public synchronized static UserInfo getUser(){
		String sql = "select * from " + TABLE;
		return getUser(sql);
	}
	
	/**
	 * String.valueOf turns a null value into the text "null", which is then matched literally.
	 */
	public synchronized static UserInfo getUserByColumn(String column,String value){
		// escape single quotes so the value stays inside the SQL literal
		String sql = "select * from " + TABLE + " where " + column + " ='"+ String.valueOf(value).replace("'", "''")+"' ";
		return getUser(sql);
	}
	public synchronized static UserInfo getUser(String sql){
		SQLiteDatabase db = null;
		Cursor c = null;
		UserInfo info = null;
		try {
			db = DBUtil.getUserDB();
			c = db.rawQuery(sql, null);
			// Each row overwrites info, so the result is the last row. It is null when there are
			// no rows or when any step throws.
			while (c.moveToNext()) {
				info = constructInfo(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(db, c);
		}

		return info;
	}

	/**
	 * 保存用户信息
	 */
	public synchronized static boolean saveUser( UserInfo info) {
		if (info != null) {
			SQLiteDatabase db = null;
			try {
				db = DBUtil.getUserDB();
				ContentValues cv = getValue(info);
				// Deleting first keeps the userId unique, because the table has no key constraint.
				db.delete(TABLE, KEY + "=?", new String[] { String.valueOf(info.userId) });
				db.insert(TABLE, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				DBUtil.closeDB(db, null);
			}
			return true;
		}
		return false;
	}

	/**
	 * 更新用户信息
	 */
	public synchronized static boolean updateUser( UserInfo userInfo) {
		SQLiteDatabase db = null;
		try {
			db = DBUtil.getUserDB();
			ContentValues values = getValue(userInfo);
			db.update(TABLE, values, KEY + "=?", new String[] { String.valueOf(userInfo.userId) });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DBUtil.closeDB(db, null);
		}
		return true;
	}
	
	/**
	 * 删除用户信息
	 */
	public synchronized static boolean delUser(UserInfo info) {
		if (info != null) {
			SQLiteDatabase db = null;
			try {
				db = DBUtil.getUserDB();
				db.delete(TABLE, KEY + "=?", new String[]{String.valueOf(info.userId)});
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				DBUtil.closeDB(db, null);
			}
			return true;
		}
		return false;
	}

	/**
	 * 构建用户实体
	 */
	private static UserInfo constructInfo(Cursor c) {
		UserInfo info = new UserInfo();
		info.userId = DBUtil.getInt(c, UserColumn.userId);
		info.userIcon = DBUtil.getString(c, UserColumn.userIcon);
		info.userName = DBUtil.getString(c, UserColumn.userName);
		info.gender = DBUtil.getInt(c, UserColumn.gender);
		info.city = DBUtil.getString(c, UserColumn.city);
		// isForbidden is stored as 1 or 0, mirroring getValue below, and any value other than 1
		// reads as false.
		info.isForbidden = DBUtil.getInt(c, UserColumn.isForbidden) == 1;
		return info;
	}

	/**
	 * 构建ContentValues
	 */
	private synchronized static ContentValues getValue(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		values.put(UserColumn.userId, userInfo.userId);
		values.put(UserColumn.userIcon, userInfo.userIcon);
		values.put(UserColumn.userName, userInfo.userName);
		values.put(UserColumn.gender, userInfo.gender);
		values.put(UserColumn.city, userInfo.city);
		values.put(UserColumn.isForbidden, userInfo.isForbidden ? 1 : 0);
		return values;
	}
}
