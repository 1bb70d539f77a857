/*
 * Stores comments on wallpapers in the wallpaper_comment table and reads them back newest id
 * first. Reads build SQL text and run it through rawQuery. Saves delete any row with the same id
 * and insert the new values inside one transaction. Public methods are synchronized on this class,
 * and each opens and closes the database itself.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperComment;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCommentDao {
	private static final String KEY = "id";

	public static String TABLE = WallpaperDBHelper.TABLE_WALLPAPER_COMMENT;

	/**
	 * Starts with a space so it can be appended straight after a table name or a where clause.
	 */
	public static final String ORDER_BY = " order by " + KEY + " desc";

	// 查询语句
	public static final String QUERY_ALL = "select * from " + TABLE;
	public static final String QUERY_LOCAL = WallpaperCommentDao.QUERY_ALL + WallpaperCommentDao.ORDER_BY;

	/**
	 * 删掉 该 图片 对应 的 评论
	 * @param wallpaperId
	 */
	public synchronized static void deleteAllByWallpaperId(int wallpaperId) {
		SQLiteDatabase db =null;
		try {
			db= DBUtil.getWallpaperDB();
			// Removes every comment row whose wallpaperId matches; the id is written into the SQL
			// text as a number.
			db.execSQL("delete from " + TABLE + " where wallpaperId = " + wallpaperId);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			DBUtil.closeDB(db, null);
		}
	}

	// 取出 该 图片的所对应的 评论
	public static synchronized List<WallpaperComment> getWallpaper(int wallpaperId) {
		// For example, wallpaperId 12 gives "select * from wallpaper_comment where wallpaperId =
		// 12 order by id desc".
		String query = QUERY_ALL + " where wallpaperId = " + wallpaperId + ORDER_BY;
		return getWallpaper(query);
	}

	// 使用 sql语句查询
	public static synchronized List<WallpaperComment> getWallpaper(String querySql) {
		// Runs any full select on the wallpaper database and maps each row with constructInfo; on
		// error it returns the rows read so far, or an empty list.
		SQLiteDatabase db = null;
		Cursor c = null;
		ArrayList<WallpaperComment> wallpaperList = new ArrayList<WallpaperComment>();
		try {
			db = DBUtil.getWallpaperDB();
			c = db.rawQuery(querySql, null);
			while (c.moveToNext()) {
				wallpaperList.add(constructInfo(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(db, c);
		}
		return wallpaperList;
	}

	/**
	 * 根据列名来构造成WallpaperComment
	 * 
	 * @param c
	 * @return
	 */
	private static WallpaperComment constructInfo(Cursor c) {
		WallpaperComment wallpaper = new WallpaperComment();
		wallpaper.id = DBUtil.getInt(c, "id");
		wallpaper.userIcon = DBUtil.getString(c, "userIcon");
		wallpaper.userName = DBUtil.getString(c, "userName");
		wallpaper.content = DBUtil.getString(c, "content");
		// The selectedNum column is read into the useNum field, matching getValue.
		wallpaper.useNum = DBUtil.getInt(c, "selectedNum");
		wallpaper.wallpaperId = DBUtil.getInt(c, "wallpaperId");

		return wallpaper;
	}

	private synchronized static ContentValues getValue(WallpaperComment wallpaper) {
		ContentValues values = new ContentValues();
		values.put("id", wallpaper.id);
		values.put("userIcon", wallpaper.userIcon);
		values.put("userName", wallpaper.userName);
		values.put("content", wallpaper.content);
		values.put("selectedNum", wallpaper.useNum);
		values.put("wallpaperId", wallpaper.wallpaperId);
		return values;
	}

	public synchronized static boolean saveWallpaperComments(List<WallpaperComment> list) {
		if (list == null || list.isEmpty()) {
			return false;
		}
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = DBUtil.getWallpaperDB();
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				WallpaperComment entity = list.get(i);
				ContentValues values = getValue(entity);
				// The table has no key, so deleting by id before inserting keeps one row per
				// comment id when the same comment is saved again.
				db.delete(TABLE, KEY + "=?", new String[] { String.valueOf(entity.id) });
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			DBUtil.closeDB(db, null);
		}
		return result;
	}

}
