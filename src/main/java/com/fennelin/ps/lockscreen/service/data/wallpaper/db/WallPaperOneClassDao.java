/*
 * Caches wallpaper classes, and the images in each class, in two SQLite tables. Every row is
 * stamped with the day it was stored (client_create_time), a yyyyMMdd integer from getCurrDay.
 * Writes add only rows not already stored that day and then delete rows from earlier days, so the
 * tables hold the latest day's data; image reads see only today's rows. Each public method locks
 * on WallpaperDao.class and opens and closes the database itself. The private helpers take an open
 * db so they can share one transaction or connection.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class WallPaperOneClassDao {

	/**
	 * Values for the flag argument of insertWallPaperOneClasses and getWallPaperOneClasses; the
	 * flag column lets several class lists share one table.
	 */
	public static final int WALL_PAPER_CLASS_RECOMMEND = 1001;
	public static final int ALBUM_IMAGE_RECOMMEND = 1002;
	public static final int WALL_PAPER_CLASS = 1003;

	public static List<WallpaperOneClass> getWallPaperOneClasses(int flag, int num) {
		// Locks on WallpaperDao.class rather than this class, so these calls are serialized with
		// any other code that locks the same class object.
		synchronized (WallpaperDao.class) {
			List<WallpaperOneClass> recommends = new ArrayList<WallpaperOneClass>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = DBUtil.getWallpaperDB();
				// Class rows are filtered by flag only, not by day, and come newest id first.
				c = db.query(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_CLASS, null, "flag=?",
						new String[] { String.valueOf(flag) }, null, null, "id desc");

				int i = 1;
				// num <= 0 means no limit; otherwise i counts the rows taken, so num = 3 keeps the
				// first three rows of the descending order.
				while (c.moveToNext() && (num <= 0 || i <= num)) {
					recommends.add(constructOneClassInfo(c));
					i++;
				}
				if (!recommends.isEmpty()) {
					// Images are loaded on the same open db before closeDB; each list holds only
					// images stored today, so a class row kept from an earlier day comes back with
					// an empty list.
					for (WallpaperOneClass recommend : recommends) {
						recommend.wallpapers = getWallPaperOneImgs(db, recommend.id);
					}
				}
			} catch (Exception e) {
				// Errors are only printed; the caller gets whatever classes were read so far,
				// possibly an empty list.
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
			}
			return recommends;
		}
	}

	/**
	 * Returns null when no class has this id or the query fails; as in the list read, the class
	 * row is not filtered by day but its images are.
	 */
	public static WallpaperOneClass findById(int id) {
		synchronized (WallpaperDao.class) {
			SQLiteDatabase db = null;
			Cursor c = null;
			WallpaperOneClass recommend = null;
			try {
				db = DBUtil.getWallpaperDB();
				c = db.query(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_CLASS, null, "id=?",
						new String[] { String.valueOf(id) }, null, null, "id desc");
				if (c.moveToNext()) {
					recommend = constructOneClassInfo(c);
				}
				if (recommend != null) {
					recommend.wallpapers = getWallPaperOneImgs(db, recommend.id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
			}
			return recommend;
		}
	}

	public static List<WallpaperOneImage> getWallPaperOneImgs(int oneClassId) {
		synchronized (WallpaperDao.class) {
			List<WallpaperOneImage> imgs = new ArrayList<WallpaperOneImage>();
			// A negative id returns an empty list without opening the database.
			if (oneClassId < 0) {
				return imgs;
			}
			SQLiteDatabase db = null;
			try {
				db = DBUtil.getWallpaperDB();
				return getWallPaperOneImgs(db, oneClassId);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only the db is closed here; the private overload closes its own cursor.
				DBUtil.closeDB(db, null);
			}
			return imgs;
		}
	}

	/**
	 * Looks up one image by id across all classes and days, returning null if it is absent.
	 */
	public static WallpaperOneImage findWallPaperOneImg(int id) {
		synchronized (WallpaperDao.class) {
			SQLiteDatabase db = null;
			Cursor c = null;
			WallpaperOneImage img = null;
			try {
				db = DBUtil.getWallpaperDB();
				c = db.query(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_IMG, null, "id=?",
						new String[] { String.valueOf(id) }, null, null, "id desc");
				if (c.moveToNext()) {
					img = constructOneImgInfo(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBUtil.closeDB(db, c);
			}
			return img;
		}
	}

	public static boolean insertWallPaperOneClasses(List<WallpaperOneClass> recommends, int flag) {
		synchronized (WallpaperDao.class) {
			if (recommends == null || recommends.isEmpty()) {
				return false;
			}
			boolean result = false;
			SQLiteDatabase db = null;
			// The day is computed once, so every row written and the cleanup below use the same
			// value even if the call crosses midnight.
			int currDay = getCurrDay();
			try {
				db = DBUtil.getWallpaperDB();
				// One transaction covers image inserts, class inserts and the cleanup; an
				// exception skips setTransactionSuccessful, so endTransaction rolls all of it back
				// and false is returned.
				db.beginTransaction();
				for (WallpaperOneClass recommend : recommends) {
					// Images go in first under the class id; that helper catches its own errors,
					// so a failure there does not stop the class row from being written.
					insertWallPaperOneImgs(db, recommend.id, recommend.wallpapers);
					boolean isExit = isExistWallPaperOneClass(db, recommend.id, currDay);
					// A class already stored today keeps its existing row and flag; only a new one
					// gets this call's flag, which is also set on the caller's object.
					if (!isExit) {
						recommend.flag = flag;
						ContentValues values = getWallPaperOneClassValues(recommend, currDay);
						db.insert(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_CLASS, null, values);
					}
				}
				// Removes classes of every flag stored before today, so a write for one flag also
				// clears old rows of the others.
				delOldWallPaperOneClass(db, currDay);
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				DBUtil.closeDB(db, null);
			}
			return result;
		}
	}

	/**
	 * Wraps the private helper in its own transaction for a single class and returns its result;
	 * it returns false on a negative id, an empty list or an exception.
	 */
	public static synchronized boolean insertWallPaperOneImgs(int oneClassId, List<WallpaperOneImage> info) {
		synchronized (WallpaperDao.class) {
			boolean resultTemp;
			if (oneClassId < 0) {
				LogUtil.e("oneClassId is < 0 , oneClassId : " + oneClassId);
				return false;
			}
			if (info == null || info.isEmpty()) {
				LogUtil.e("oneClassId = " + oneClassId + " of wall paper one Img is null!");
				return false;
			}
			SQLiteDatabase db = null;
			try {
				db = DBUtil.getWallpaperDB();
				db.beginTransaction();
				resultTemp = insertWallPaperOneImgs(db, oneClassId, info);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultTemp = false;
			} finally {
				db.endTransaction();
				DBUtil.closeDB(db);
			}
			return resultTemp;
		}
	}

	private static List<WallpaperOneImage> getWallPaperOneImgs(SQLiteDatabase db, int oneClassId) {
		List<WallpaperOneImage> imgs = new ArrayList<WallpaperOneImage>();
		if (oneClassId < 0) {
			return imgs;
		}
		Cursor c = null;
		try {
			// client_create_time >= today keeps only rows stored on the current day; the day is
			// computed here, not passed in.
			c = db.query(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_IMG, null,
					"one_class_id = ? and client_create_time>=?", new String[] { String.valueOf(oneClassId),
							String.valueOf(getCurrDay()) }, null, null, "id desc");
			// 找到属于 这个存在的Cass 的图片
			while (c.moveToNext()) {
				imgs.add(constructOneImgInfo(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(null, c);
		}
		return imgs;
	}

	private static boolean insertWallPaperOneImgs(SQLiteDatabase db, int oneClassId, List<WallpaperOneImage> imgs) {
		boolean result = false;
		if (oneClassId < 0) {
			LogUtil.e("oneClassId is < 0 , oneClassId : " + oneClassId);
			return false;
		}
		if (imgs == null || imgs.isEmpty()) {
			LogUtil.e("oneClassId = " + oneClassId + " of wall paper one Img is null!");
			return false;
		}
		int currDay = getCurrDay();
		try {
			for (WallpaperOneImage img : imgs) {
				// Each image is stamped with the owning class id, overwriting any classId the
				// object carried, before the duplicate check.
				img.classId = oneClassId;
				boolean isExist = false;
				// An image counts as stored only when its id, class id and today's day all match,
				// so the same image id may be stored under two classes.
				isExist = isExistWallPaperOneImg(db, img.classId, img.id, currDay);
				if (!isExist) {
					ContentValues values = getWallPaperOneImgValues(img, currDay);
					db.insert(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_IMG, null, values);
				}
			}
			// Old rows are deleted only for this class; images of classes not written today stay
			// until their class is written again.
			delOldWallPaperOneImg(db, oneClassId, currDay);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除以前保存的推荐
	 * 
	 * @param db
	 * @param currDay
	 *            当前天
	 */
	private static void delOldWallPaperOneClass(SQLiteDatabase db, int currDay) {
		// A negative day falls back to today.
		if (currDay < 0) {
			currDay = getCurrDay();
		}
		try {
			db.delete(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_CLASS, "client_create_time<?",
					new String[] { String.valueOf(currDay) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void delOldWallPaperOneImg(SQLiteDatabase db, int oneClassId, int currDay) {
		if (oneClassId < 0) {
			return;
		}
		if (currDay < 0) {
			currDay = getCurrDay();
		}
		try {
			db.delete(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_IMG, "one_class_id=? and client_create_time<?",
					new String[] { String.valueOf(oneClassId), String.valueOf(currDay) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isExistWallPaperOneClass(SQLiteDatabase db, int recommendId, int currDay) {
		Cursor c = null;
		Boolean isExist = false;
		try {
			c = db.query(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_CLASS, null, "id=? and client_create_time>=?",
					new String[] { String.valueOf(recommendId), String.valueOf(currDay) }, null, null, null);
			isExist = c.getCount() > 0; // 结果行数大于0 也就是存在一行数据
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(null, c);
		}
		return isExist;
	}

	private static boolean isExistWallPaperOneImg(SQLiteDatabase db, int classId, int imgId, int currDay) {
		Cursor c = null;
		Boolean isExist = false;
		try {
			c = db.query(WallpaperDBHelper.TABLE_WALL_PAPER_ONE_IMG, null,
					"id=? and one_class_id=? and client_create_time>=?", new String[] { String.valueOf(imgId),
							String.valueOf(classId), String.valueOf(currDay) }, null, null, null);
			isExist = c.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtil.closeDB(null, c);
		}
		return isExist;
	}

	/**
	 * 构造WallPaper OneClass 数据
	 * 
	 * @param c
	 * @return
	 */
	private static WallpaperOneClass constructOneClassInfo(Cursor c) {
		WallpaperOneClass recommend = new WallpaperOneClass();
		recommend.id = DBUtil.getInt(c, "id");
		recommend.name = DBUtil.getString(c, "name");
		recommend.description = DBUtil.getString(c, "desc");
		recommend.imageUrl = DBUtil.getString(c, "img_url");
		recommend.flag = DBUtil.getInt(c, "flag");
		recommend.orders = DBUtil.getInt(c, "orders");
		recommend.createTime = DBUtil.getLong(c, "create_time");
		return recommend;
	}

	/**
	 * 构造WallPaper OneImg 数据
	 * 
	 * @param c
	 * @return
	 */
	private static WallpaperOneImage constructOneImgInfo(Cursor c) {
		WallpaperOneImage img = new WallpaperOneImage();
		img.id = DBUtil.getInt(c, "id");
		img.imageUrl = DBUtil.getString(c, "image_url");
		img.smallImageUrl = DBUtil.getString(c, "small_image_url");
		img.orders = DBUtil.getInt(c, "orders");
		img.classId = DBUtil.getInt(c, "one_class_id");
		img.createTime = DBUtil.getLong(c, "create_time");
		return img;
	}

	private static ContentValues getWallPaperOneImgValues(WallpaperOneImage img, int currDay) {
		ContentValues values = new ContentValues();
		values.put("id", img.id);
		values.put("image_url", img.imageUrl);
		values.put("small_image_url", img.smallImageUrl);
		values.put("orders", img.orders);
		values.put("one_class_id", img.classId);
		values.put("create_time", img.createTime);
		// client_create_time gets the local storage day, separate from create_time, which keeps
		// the object's own value.
		values.put("client_create_time", currDay);
		return values;
	}

	private static ContentValues getWallPaperOneClassValues(WallpaperOneClass recommend, int currDay) {
		ContentValues values = new ContentValues();
		values.put("id", recommend.id);
		values.put("name", recommend.name);
		values.put("desc", recommend.description);
		values.put("img_url", recommend.imageUrl);
		values.put("orders", recommend.orders);
		values.put("flag", recommend.flag);
		values.put("create_time", recommend.createTime);
		values.put("client_create_time", currDay);
		return values;
	}

	/**
	 * Joins the year, the zero-padded month and the zero-padded day into one integer, so a later
	 * day always compares greater. For example, month 3 and day 7 append 03 and 07 to the year.
	 * The default time zone decides the day.
	 */
	private static int getCurrDay() {
		Calendar calendar = GregorianCalendar.getInstance(Locale.getDefault());
		StringBuffer sb = new StringBuffer(String.valueOf(calendar.get(GregorianCalendar.YEAR)));
		// MONTH is zero-based, hence the +1.
		int month = (calendar.get(GregorianCalendar.MONTH)) + 1;
		sb.append(month >= 10 ? String.valueOf(month) : "0" + month);

		int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
		sb.append((day >= 10 ? String.valueOf(day) : "0" + day));
		return Integer.parseInt(sb.toString());
	}

}
