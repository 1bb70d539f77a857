/*
 * Stores news items for theme plugins in the theme_new table and answers queries about each theme.
 * Every public method takes the instance's ReentrantLock, opens the database through DBUtil and
 * closes it in finally, so calls on one instance run one at a time. Apart from marking an item
 * read, insertThemeNew is the only writer. It first purges a theme's rows from earlier days, then
 * copies the read flag from rows already stored under the same id, then inserts. Failures are
 * printed, and the method returns its empty or default result.
 */
package com.fennelin.plugin.theme.container.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fennelin.plugin.theme.container.db.ThemePluginDBHelper;
import com.fennelin.plugin.theme.container.db.column.IThemeNewColumn;
import com.fennelin.plugin.theme.container.db.entity.ThemeNew;
import com.fennelin.plugin.theme.container.db.util.DBUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThemeNewDao {
	private static final String TAG = ThemeNewDao.class.getSimpleName();
	public static final String TABLE = ThemePluginDBHelper.TABLE_THEME_NEW;
	
	/**
	 * Formats a day as eight digits, year then month then day. Parsed as an int, a later day is a
	 * larger number, so create_time can be compared with <.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Values stored in is_read; constructInfo treats only 1 as read.
	 */
	public static final int UN_READED = 0;
	public static final int READED = 1;
	
	private Context ctx;
	/**
	 * Only this instance holds the lock. ThemePluginClient keeps a single DAO, so calls made
	 * through it are serialized.
	 */
	private Lock lock = new ReentrantLock();

	public ThemeNewDao(Context ctx) {
		this.ctx = ctx;
	}

	public int countByThemeName(String themeName, int status) {
		int count = 0;
		// An empty or null name skips the query and returns 0.
		if (!TextUtils.isEmpty(themeName)) {
			SQLiteDatabase db = null;
			Cursor c = null;
			// The status is bound as text. SQLite applies is_read's integer affinity before
			// comparing, so '0' matches a stored 0.
			String sql = "select count("+IThemeNewColumn.id+") from "+TABLE+" where "+IThemeNewColumn.themeName+"=? and "+IThemeNewColumn.isReaded+"=?";
			try {
				// The lock is taken inside try, so a failure while opening the database still
				// reaches the unlock in finally.
				lock.lock();
				db = DBUtil.getThemeDB(ctx);
				c = db.rawQuery(sql, new String[] { themeName, String.valueOf(status) });
				// the aggregate query yields a single row holding the count
				count = c.moveToFirst() ? c.getInt(0) : 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
				lock.unlock();
			}
		}
		return count;
	}
	
	public List<ThemeNew> queryByThemeName(String themeName, int status) {
		List<ThemeNew> themeNews;
		// An empty name returns an empty list without touching the database.
		if (TextUtils.isEmpty(themeName)) {
			themeNews = new ArrayList<ThemeNew>(0);
		} else {
			SQLiteDatabase db = null;
			Cursor c = null;
			themeNews = new ArrayList<ThemeNew>();
			try {
				lock.lock();
				db = DBUtil.getThemeDB(ctx);
				// Rows come newest first, by id descending. The list exists before the try, so if
				// reading fails midway, the rows read so far are still returned.
				c = db.query(TABLE, null, IThemeNewColumn.themeName
						+ "=? and "+IThemeNewColumn.isReaded+"=?", new String[] { themeName,
						String.valueOf(status) }, null, null, IThemeNewColumn.id + " desc", null);
				while (c.moveToNext()) {
					ThemeNew themeNew = constructInfo(c);
					themeNews.add(themeNew);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
				lock.unlock();
			}
		}
		return themeNews;
	}
	
	public ThemeNew findUnReadedThemeNew(String themeName) {
		ThemeNew result;
		if (TextUtils.isEmpty(themeName)) {
			result = null;
		} else {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				lock.lock();
				db = DBUtil.getThemeDB(ctx);
				c = db.rawQuery("select * from "+TABLE+" where "+IThemeNewColumn.themeName
						+"=? and "+IThemeNewColumn.isReaded+"=? order by "+IThemeNewColumn.id+" desc", new String[] { themeName,
						String.valueOf(UN_READED)});
				// Rows are ordered by id descending, so the first row is the unread item with the
				// highest id. For unread ids 3, 9 and 5, the item with id 9 is returned.
				if(c.moveToNext()){
					result = constructInfo(c);
				}else{
					result = null;
				}
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
				lock.unlock();
			}
		}
		return result;
	}
	
	/**
	 * Same as the overload with a status, but ignores is_read and returns read and unread items
	 * together.
	 */
	public List<ThemeNew> queryByThemeName(String themeName) {
		List<ThemeNew> themeNews;
		if (TextUtils.isEmpty(themeName)) {
			themeNews = new ArrayList<ThemeNew>(0);
		} else {
			SQLiteDatabase db = null;
			Cursor c = null;
			themeNews = new ArrayList<ThemeNew>();
			try {
				lock.lock();
				db = DBUtil.getThemeDB(ctx);
				c = db.query(TABLE, null, IThemeNewColumn.themeName + "=?",
						new String[] { themeName }, null, null, IThemeNewColumn.id + " desc", null);
				while (c.moveToNext()) {
					ThemeNew themeNew = constructInfo(c);
					themeNews.add(themeNew);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
				lock.unlock();
			}
		}
		return themeNews;
	}

	public void insertThemeNew(List<ThemeNew> themeNews) {
		// Null or empty input returns before the lock or the database is touched.
		if(themeNews == null || themeNews.isEmpty()){
			return;
		}
		// Computed once, so every item in the batch gets the same create_time even if the day
		// changes during the loop.
		int idate = getCurDate();
		SQLiteDatabase db = null;
		try {
			String delPrevThemeName = null;
			lock.lock();
			db = DBUtil.getThemeDB(ctx);
			db.beginTransaction();
			for (int i = 0; i < themeNews.size(); i++) {
				ThemeNew themeNew = themeNews.get(i);
				if(themeNew == null){
					continue;
				}
				String themeName = themeNew.themeName;
				// The purge runs whenever the theme name differs from the previous item's. For
				// themes A, A, B, A it runs three times. A later purge of A keeps items inserted
				// earlier in this batch, because their create_time is today, not earlier.
				if(delPrevThemeName == null || !delPrevThemeName.equals(themeName)){
					delNotCurDayThemeNews(db, themeName);
					delPrevThemeName = themeName;
				}
				// Finds rows already stored under this id, in any theme. It uses the same open
				// transaction, so it also sees rows inserted earlier in this batch.
				List<ThemeNew> localThemeNews = findThemeNew(db, themeNew.id);
				// May overwrite the incoming read flag with a stored row's flag.
				iteratorThemeNews(themeNew,localThemeNews);
				if(themeNew != null){
					themeNew.createTime = idate;
					ContentValues values = getValue(themeNew);
					// A new row is appended even when rows with this id already exist, since the
					// table declares no key.
					db.insert(TABLE, null, values);
				}
				localThemeNews.clear();
			}
			db.setTransactionSuccessful();
			// The caller's list is cleared only after success. A failed batch leaves the list as
			// it was and rolls the table back.
			themeNews.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (db != null) {
				// If setTransactionSuccessful has not run, this rolls back every delete and insert
				// in the batch.
				db.endTransaction();
			}
			DBUtil.closeDB(db, null);
			lock.unlock();
		}
	}

	/**
	 * 获取指定皮肤插件的新闻最大id
	 */
	public int getThemeNewMaxId(String themeName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Stays -1 if the query throws. Otherwise the aggregate yields one row, and the loop reads
		// its value.
		int maxId = -1;
		String sql = new StringBuilder("select max(").append(IThemeNewColumn.id).append(") from ")
				.append(TABLE).append(" where ").append(IThemeNewColumn.themeName).append("=?").toString();
		try {
			lock.lock();
			db = DBUtil.getThemeDB(ctx);
			cursor = db.rawQuery(sql, new String[] {themeName});
			while (cursor.moveToNext()) {
				maxId = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
			DBUtil.closeDB(db, cursor);
		}
		return maxId;
	}
	
	/**
	 * Uses the caller's open database and transaction, and neither takes the lock nor closes the
	 * database. It therefore belongs inside insertThemeNew while the lock is held. A failed query
	 * gives an empty list.
	 */
	private List<ThemeNew> findThemeNew(SQLiteDatabase db,int newId){
		Cursor cursor = null;
		List<ThemeNew> themeNews;
		String sql = new StringBuilder("select * from ").append(TABLE).append(" where ").append(IThemeNewColumn.id).append("=?").toString();
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(newId)});
			themeNews = new ArrayList<ThemeNew>(cursor.getCount());
			while (cursor.moveToNext()) {
				ThemeNew themeNew = constructInfo(cursor);
				themeNews.add(themeNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
			themeNews = new ArrayList<ThemeNew>(0);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return themeNews;
	}

	public void updateReadedNew(int id) {
		// Negative ids are ignored. Otherwise every row with this id is marked read, whatever its
		// theme.
		if(id<0){
			return ;
		}
		SQLiteDatabase db = null;
		try {
			lock.lock();
			db = DBUtil.getThemeDB(ctx);
			db.execSQL("update "+TABLE+" set "+IThemeNewColumn.isReaded+" = ? where "+IThemeNewColumn.id+"=?", new Object[] {
					READED, id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(db, null);
			lock.unlock();
		}

	}

	/**
	 * create_time is not read back, so items built here do not carry their stored creation day.
	 */
	private ThemeNew constructInfo(Cursor c) {
		ThemeNew theme = new ThemeNew();
		theme.id = DBUtil.getInt(c, IThemeNewColumn.id);
		theme.themeName = DBUtil.getString(c, IThemeNewColumn.themeName);
		theme.title = DBUtil.getString(c, IThemeNewColumn.title);
		theme.url = DBUtil.getString(c, IThemeNewColumn.url);
		theme.source = DBUtil.getString(c, IThemeNewColumn.source);
		theme.sortTime = DBUtil.getLong(c, IThemeNewColumn.sortTime);
		theme.isReaded = DBUtil.getInt(c, IThemeNewColumn.isReaded) == 1;
		return theme;
	}

	private ContentValues getValue(ThemeNew themeNew) {
		ContentValues values = new ContentValues();
		values.put(IThemeNewColumn.id, themeNew.id);
		values.put(IThemeNewColumn.themeName, themeNew.themeName);
		values.put(IThemeNewColumn.title, themeNew.title);
		values.put(IThemeNewColumn.url, themeNew.url);
		values.put(IThemeNewColumn.source, themeNew.source);
		values.put(IThemeNewColumn.isReaded, themeNew.isReaded ? 1 : 0);
		values.put(IThemeNewColumn.sortTime, themeNew.sortTime);
		values.put(IThemeNewColumn.CREATE_TIME,themeNew.createTime);
		return values;
	}

	/**
	 * Deletes this theme's rows whose create_time is earlier than today. Errors are logged, not
	 * thrown, so the insert batch goes on.
	 */
	private void delNotCurDayThemeNews(SQLiteDatabase db, String themeName) {
		if(TextUtils.isEmpty(themeName)){
			Log.d(TAG, "themeName is null");
		}else{
			int iCurDate = getCurDate();
			Log.d(TAG, "themeName = "+themeName+" ; time = "+iCurDate);
			try {
				int row = db.delete(TABLE, IThemeNewColumn.themeName+" =? and "+IThemeNewColumn.CREATE_TIME+" <?", new String[]{themeName,String.valueOf(iCurDate)});
				if(row > 0){
					Log.d(TAG, new StringBuilder("delete theme news is ").append(row).append(
									" of themeName = ").append(themeName).append(" : curDate = ").append(iCurDate).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "delete themeName = "+themeName+" and time < "+iCurDate+" of themeNews is error , detailMsg = "+e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Only the first stored row with the same id decides. If the theme names match, the incoming
	 * read flag is kept. If they differ, the stored flag is copied. For example, an unread item
	 * with id 7 in theme A is inserted as read when a stored row with id 7 in theme B is marked
	 * read.
	 */
	private void iteratorThemeNews(ThemeNew themeNew,List<ThemeNew> localThemeNews) {
		if(localThemeNews == null || localThemeNews.isEmpty()){
			return;
		}
		Iterator<ThemeNew> iterator = localThemeNews.iterator();
		while (iterator.hasNext()) {
			ThemeNew localThemeNew = (ThemeNew) iterator.next();
			if(themeNew.id != localThemeNew.id){
				continue;
			}
			if(themeNew.themeName.equals(localThemeNew.themeName)){
				return ;
			}else{
				themeNew.isReaded = localThemeNew.isReaded;
				return;
			}
		}
	}
	
	/**
	 * Returns today's date in the default locale's calendar as a yyyyMMdd integer, or -1 if
	 * parsing fails.
	 */
	private int getCurDate(){
		Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
		String sDate = DATE_FORMAT.format(calendar.getTime());
		int idate = -1;
		try {
			idate = Integer.parseInt(sDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idate;
	}

}
