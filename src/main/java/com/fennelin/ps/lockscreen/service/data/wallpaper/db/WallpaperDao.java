/*
 * Stores and reads wallpaper data in a local SQLite database obtained from DBUtil, using four
 * tables: wallpaper entities, wallpaper logs, wallpaper categories and the images of each
 * category. Each public method opens the database, runs its queries or writes, and closes the
 * database and any cursor in a finally block through DBUtil.closeDB. Exceptions are printed and
 * turned into null, empty or false results instead of being thrown. Multi-row writes run inside
 * one transaction so that a thrown failure rolls back the whole batch. Category and image rows are
 * stamped with a yyyyMMdd day number from getCurrDay, and image reads return only rows stamped
 * today or later.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneClass;
import com.fennelin.ps.lockscreen.service.data.response.wallpaper.WallpaperOneImage;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallPaperLog;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so this class holds no state of its own. The synchronized methods lock
 * on the class object and run one at a time; the log methods and findWallPaperOneImg do not take
 * that lock.
 */
public class WallpaperDao {

    /**
     * Primary-key column name used to match rows when wallpapers, categories and images are
     * updated, deleted or looked up.
     */
    private static final String KEY = "id";

    /**
     * Not final, so the strings in WallpaperDaoSql are built from whatever value this holds when
     * that interface is first initialized; changing it later does not reach them.
     */
    public static String TABLE = "wallpaper";

    public static final int WALL_PAPER_CLASS_RECOMMEND = 1001;

    public static final int ALBUM_IMAGE_RECOMMEND = 1002;

    public static final int WALL_PAPER_CLASS = 1003;

    public static final int WALL_PAPER_SEARCH = 1004;

    public static final int DOWNLOAD_WALL_PAPER = 1;

    public static final int SETTING_WALL_PAPER = 2;

    public static final int SHARE_WALL_PAPER = 3;

    /**
     * Starts with a space so it can be appended directly after a table or where clause; it sorts
     * rows newest first by the time column.
     */
    public static final String ORDER_BY = " order by time desc";

    public static interface WallpaperDaoSql {
        /**
         * Base query for the column lookups below; their where clauses are appended to it.
         */
        String QUERY_ALL = "select * from " + TABLE;

        String QUERY_LOCAL = QUERY_ALL + ORDER_BY;
    }

    /**
     * 保存壁纸日志
     * */
    public static void saveWallPaperLog(WallPaperLog wallPaperLog) {
        // A null log is ignored without opening the database.
        if (wallPaperLog != null) {
            SQLiteDatabase db = null;
            try {
                db = DBUtil.getWallpaperDB();
                // getValue(WallPaperLog) takes udid from LockScreenContext instead of the log,
                // forces status to UN_SEND and stamps create_time with the current milliseconds,
                // whatever the log object holds.
                db.insert("wall_paper_log", null, getValue(wallPaperLog));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBUtil.closeDB(db, null);
            }
        }
    }

    /**
     * 更新 已经发送的壁纸日志
     * */
    public static void updateSendedWallPaperLog(int logId) {
        // Non-positive ids are skipped without touching the database.
        if (logId > 0) {
            SQLiteDatabase db = null;
            try {
                db = DBUtil.getWallpaperDB();
                ContentValues contentValues = new ContentValues();
                // Once marked SENDED, a row is no longer returned by getUnSendWallPaperLogs and
                // becomes eligible for delSendedWallPaperLog.
                contentValues.put("status", WallPaperLog.SENDED);
                db.update("wall_paper_log", contentValues, "id=?", new String[]{String.valueOf(logId)});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBUtil.closeDB(db, null);
            }
        }
    }

    /**
     * 删除 已经发送的壁纸日志
     * */
    public static void delSendedWallPaperLog() {
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getWallpaperDB();
            // Removes every log row whose status is SENDED in a single statement.
            db.delete("wall_paper_log", "status=?"
                    , new String[]{String.valueOf(WallPaperLog.SENDED)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, null);
        }
    }

    /**
     * 获取未发送的壁纸日志列表
     * */
    public static List<WallPaperLog> getUnSendWallPaperLogs() {
        // Stays null if opening the database or the query throws, so callers must handle a null
        // list as well as an empty one.
        List<WallPaperLog> results = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getWallpaperDB();
            c = db.query("wall_paper_log", null, "status=?",
                    new String[]{String.valueOf(WallPaperLog.UN_SEND)}, null, null, "create_time desc");
            // Capacity is taken from the row count; rows arrive newest first by create_time.
            results = new ArrayList<WallPaperLog>(c.getCount());
            while (c.moveToNext()) {
                results.add(constructLogInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return results;
    }

    /**
     * 根据 某字段获取壁纸列表
     * */
    public synchronized static List<WallpaperEntity> getWallpaperByColumn(String column, String valule) {
        // Only the value is quoted and escaped by sqlEscapeString; the column is pasted in as
        // given and must be a real column name. Example: column name and value a'b give where name
        // ='a''b'. A null value becomes the text null through String.valueOf.
        String sql = WallpaperDaoSql.QUERY_ALL + " where " + column + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(valule)) + "  order by time desc";
        return getWallpaper(sql);
    }

    /**
     * 更具 多个字段获取壁纸列表
     * */
    public synchronized static List<WallpaperEntity> getWallpaperByColumns(String[] cloumns, String[] values) {
        // Each pair appends col='value' and then " and "; the delete afterwards strips the
        // trailing five characters, so columns {name, model} give where name='x' and model='1'.
        // values needs at least as many entries as cloumns, and this query has no ordering.
        StringBuffer sql = new StringBuffer(WallpaperDaoSql.QUERY_ALL);
        sql.append(" where ");
        for (int i = 0; i < cloumns.length; i++) {
            sql.append(cloumns[i] + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(values[i])) + " and ");
        }
        return getWallpaper(sql.delete(sql.length() - " and ".length(), sql.length()).toString());
    }

    /**
     * 根据 sql 获取壁纸列表
     * */
    public synchronized static List<WallpaperEntity> getWallpaper(String sql) {
        // Never returns null; a failure mid-read returns the rows read so far.
        ArrayList<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getWallpaperDB();
            // The SQL runs exactly as passed, with no bound arguments.
            c = db.rawQuery(sql, null);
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
     * Wraps the single entity so that it goes through the same transactional batch path.
     */
    public synchronized static boolean saveWallpaper(WallpaperEntity wallpaper) {
        if (wallpaper == null)
            return false;
        ArrayList<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>();
        wallpaperList.add(wallpaper);
        return saveWallpaper(wallpaperList);
    }

    /**
     * 保存壁纸
     * */
    public synchronized static boolean saveWallpaper(List<WallpaperEntity> wallpapers) {
        // Null or empty input returns false without opening the database.
        if (wallpapers == null || wallpapers.isEmpty())
            return false;
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getWallpaperDB();
            db.beginTransaction();
            for (int i = 0; i < wallpapers.size(); i++) {
                WallpaperEntity curWallpaper = wallpapers.get(i);

                ContentValues values = getValue(curWallpaper);

                // Deleting by id before inserting turns the insert into a replace, so saving an
                // entity that already exists overwrites its stored row.
                db.delete(TABLE, KEY + "=?", new String[]{
                        String.valueOf(curWallpaper.id)
                });
                db.insert(TABLE, null, values);
            }
            // Marks the transaction successful only after every row is written; endTransaction in
            // finally commits if it was marked and otherwise rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // db stays null when getWallpaperDB throws, so endTransaction is skipped in that case.
            if (db != null)
                db.endTransaction();
            DBUtil.closeDB(db, null);
        }
        return flag;
    }

    public synchronized static boolean updateWallpaper(WallpaperEntity wallpaper) {
        if (wallpaper == null)
            return false;
        ArrayList<WallpaperEntity> wallpapers = new ArrayList<WallpaperEntity>();
        wallpapers.add(wallpaper);
        return updateWallpaper(wallpapers);
    }

    /**
     * 更新壁纸
     * */
    public synchronized static boolean updateWallpaper(List<WallpaperEntity> wallpapers) {
        if (wallpapers == null || wallpapers.isEmpty())
            return false;
        boolean flag = true;
        SQLiteDatabase db = null;
        // Iterates over a copy, so the caller's list is not read again during the transaction.
        ArrayList<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>(wallpapers);
        try {
            db = DBUtil.getWallpaperDB();
            db.beginTransaction();
            for (int i = 0; i < wallpaperList.size(); i++) {
                WallpaperEntity curWallpaper = wallpaperList.get(i);
                ContentValues values = getValue(curWallpaper);
                // Rows are matched by id; an entity with no stored row changes nothing and the
                // method still returns true.
                db.update(TABLE, values, KEY + "=?", new String[]{
                        String.valueOf(curWallpaper.id)
                });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (db != null)
                db.endTransaction();
            DBUtil.closeDB(db, null);
        }
        return flag;
    }

    public synchronized static boolean delWallpaper(WallpaperEntity wallpaper) {
        if (wallpaper == null)
            return false;
        ArrayList<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>();
        wallpaperList.add(wallpaper);
        return delWallpaper(wallpaperList);
    }

    /**
     * 删除壁纸
     * */
    public synchronized static boolean delWallpaper(List<WallpaperEntity> wallpapers) {
        if (wallpapers == null || wallpapers.isEmpty())
            return false;
        boolean flag = true;
        SQLiteDatabase db = null;
        // Works on a copy of the caller's list; rows are removed by id only.
        List<WallpaperEntity> wallpaperList = new ArrayList<WallpaperEntity>(wallpapers);
        try {
            db = DBUtil.getWallpaperDB();
            db.beginTransaction();
            for (int i = 0; i < wallpaperList.size(); i++) {
                WallpaperEntity curWallpaper = wallpaperList.get(i);
                db.delete(TABLE, KEY + "=?", new String[]{
                        String.valueOf(curWallpaper.id)
                });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            if (db != null)
                db.endTransaction();
            DBUtil.closeDB(db, null);
        }
        return flag;
    }

    /**
     * 获取 壁纸分类列表
     * */
    public synchronized static List<WallpaperOneClass> getWallPaperOneClasses(int flag, int count) {
        // A count of zero or less means no limit. i counts the rows added, so a count of 3 stops
        // before a fourth row is read.
        List<WallpaperOneClass> recommends = new ArrayList<WallpaperOneClass>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getWallpaperDB();
            // No order clause is given, so categories come back in whatever order SQLite returns
            // them.
            c = db.query("wall_paper_one_class", null,
                    "flag=?",
                    new String[]{String.valueOf(flag)}, null, null, null);
            int i = 1;
            while (c.moveToNext()) {
                if (count > 0 && i > count)
                    break;
                recommends.add(constructOneClassInfo(c));
                i++;
            }
            if (!recommends.isEmpty()) {
                for (WallpaperOneClass oneClass : recommends) {
                    // Images are loaded on the same open connection before it is closed; only
                    // images stamped today or later are attached.
                    oneClass.wallpapers = getWallPaperOneImgs(db, oneClass.id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return recommends;
    }

    /**
     * 根据分类id 获取壁纸分类
     * */
    public synchronized static WallpaperOneClass findById(int id) {
        WallpaperOneClass wallpaperOneClass = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getWallpaperDB();
            c = db.query("wall_paper_one_class", null, KEY + "=?", new String[]{String.valueOf(id)}, null, null,
                    "id desc");
            // Only the first matching row is used; the result stays null when no category has this
            // id.
            if (c.moveToNext()) {
                wallpaperOneClass = constructOneClassInfo(c);
            }
            if (wallpaperOneClass != null) {
                wallpaperOneClass.wallpapers = getWallPaperOneImgs(db, wallpaperOneClass.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return wallpaperOneClass;
    }

    /**
     * 根据 分类id 获取壁纸列表
     * */
    public synchronized static List<WallpaperOneImage> getWallPaperOneImgs(int classId) {
        List<WallpaperOneImage> results = null;
        // A negative id returns an empty list without opening the database.
        if (classId < 0) {
            results = new ArrayList<WallpaperOneImage>(0);
        } else {
            results = new ArrayList<WallpaperOneImage>();
            SQLiteDatabase db = null;
            try {
                db = DBUtil.getWallpaperDB();
                // The helper closes its own cursor but not the connection, which is closed in
                // finally here.
                results = getWallPaperOneImgs(db, classId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBUtil.closeDB(db, null);
            }
        }
        return results;
    }

    /**
     * 根据 壁纸id 获取壁纸
     * */
    public static WallpaperOneImage findWallPaperOneImg(int id) {
        WallpaperOneImage result = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getWallpaperDB();
            c = db.query("wall_paper_one_img", null, KEY + "=?", new String[]{String.valueOf(id)}, null, null,
                    "id desc");
            if (c.moveToNext()) {
                result = constructOneImgInfo(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return result;
    }

    /**
     * 插入壁纸分类
     * */
    public static synchronized boolean insertWallPaperOneClasses(List<WallpaperOneClass> classes, int flag) {
        boolean flagResult = true;
        SQLiteDatabase db = null;
        // A single day stamp is used for every category and image in this batch.
        int currTime = getCurrDay();
        try {
            db = DBUtil.getWallpaperDB();
            db.beginTransaction();
            // A null list throws inside the try block and is reported as false.
            for (WallpaperOneClass oneClass : classes) {
                // Images are written first. The helper catches its own errors and returns false
                // instead of throwing, so the category row is still inserted.
                insertWallPaperOneImgs(db, oneClass.id, oneClass.wallpapers);
                // Overwrites flag on the caller's objects before they are converted to row values.
                oneClass.flag = flag;
                ContentValues contentValues = getWallPaperOneClassValues(oneClass, currTime);
                db.insert("wall_paper_one_class", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flagResult = false;
        } finally {
            db.endTransaction();
            DBUtil.closeDB(db, null);
        }
        return flagResult;
    }

    /**
     * 插入壁纸
     * */
    public static synchronized boolean insertWallPaperOneImgs(int classId, List<WallpaperOneImage> wallPapers) {
        // The checks match the private helper; invalid input is logged and returns false without
        // opening the database.
        boolean flag = false;
        if (classId < 0) {
            LogUtil.e("oneClassId is < 0 , oneClassId : " + classId);
        } else if (wallPapers == null || wallPapers.isEmpty()) {
            LogUtil.e("oneClassId = " + classId + " of wall paper one Img is null!");
        } else {
            SQLiteDatabase db = null;
            try {
                db = DBUtil.getWallpaperDB();
                db.beginTransaction();
                // The helper catches its own exceptions, so a false result still reaches
                // setTransactionSuccessful and rows written before the failure are kept.
                flag = insertWallPaperOneImgs(db, classId, wallPapers);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                db.endTransaction();
                DBUtil.closeDB(db);
            }
        }
        return flag;
    }

    /**
     * 根据 flag 删除壁纸分类
     * */
    public static synchronized void delWallPaperClasses(int flag) {
        // Reads the ids of every category with this flag and removes each category together with
        // its images. The deletions do not run inside a transaction.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBUtil.getWallpaperDB();
            cursor = db.query("wall_paper_one_class", new String[]{"id"}, "flag=?",
                    new String[]{String.valueOf(flag)}, null, null, null);
            while (cursor.moveToNext()) {
                // Ids of zero or less are skipped.
                int classId = DBUtil.getInt(cursor, "id");
                if (classId > 0) {
                    delWallPaperoneImgs(db, classId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, cursor);
        }
    }

    /**
     * 根据分类id 删除壁纸
     * */
    public static synchronized void delWallPaperoneImgs(int classId) {
        // Deletes only the images of the category and leaves the category row in place, unlike the
        // private overload that takes a db.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBUtil.getWallpaperDB();
            db.delete("wall_paper_one_img", "one_class_id=?",
                    new String[]{String.valueOf(classId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, cursor);
        }
    }

    /**
     * 根据分类id 删除壁纸及分类
     * */
    private static void delWallPaperoneImgs(SQLiteDatabase db, int classId) {
        // Removes the images first and then the category row; each count is logged only when
        // something was deleted.
        int result = db.delete("wall_paper_one_img", "one_class_id=?", new String[]{String.valueOf(classId)});
        if (result > 0) {
            LogUtil.d("del wall paper one img count is " + result + " of oneClassId : " + classId);
        }

        result = db.delete("wall_paper_one_class", "id=?", new String[]{String.valueOf(classId)});
        if (result > 0) {
            LogUtil.d("del wall paper one class is success!");
        }
    }

    /**
     * 根据分类id 获取壁纸列表
     * */
    private static List<WallpaperOneImage> getWallPaperOneImgs(SQLiteDatabase db, int classId) {
        // Runs on the caller's open connection; a negative id returns an empty list without a
        // query.
        List<WallpaperOneImage> wallpaperOneImages = null;
        if (classId < 0) {
            wallpaperOneImages = new ArrayList<WallpaperOneImage>(0);
        } else {
            wallpaperOneImages = new ArrayList<WallpaperOneImage>();
            Cursor c = null;
            try {
                int currTime = getCurrDay();
                // The client_create_time >= today filter hides images stamped on earlier days even
                // if they are still stored.
                c = db.query("wall_paper_one_img", null,
                        "one_class_id = ? and " +
                                "client_create_time>=?",
                        new String[]{String.valueOf(classId), String.valueOf(currTime)}, null, null, null);
                while (c.moveToNext()) {
                    WallpaperOneImage tmpWallpaperOneImage = constructOneImgInfo(c);
                    wallpaperOneImages.add(tmpWallpaperOneImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the cursor is closed here because the connection belongs to the caller.
                DBUtil.closeDB(null, c);
            }
        }
        return wallpaperOneImages;
    }

    /**
     * 插入壁纸
     * */
    private static boolean insertWallPaperOneImgs(SQLiteDatabase db, int classId, List<WallpaperOneImage> wallPapers) {
        // Runs on the caller's connection and inside the caller's transaction; it returns true
        // only when the loop and the cleanup both finish.
        boolean flag = false;
        if (classId < 0) {
            LogUtil.e("oneClassId is < 0 , oneClassId : " + classId);
        } else if (wallPapers == null || wallPapers.isEmpty()) {
            LogUtil.e("oneClassId = " + classId + " of wall paper one Img is null!");
        } else {
            int currTime = getCurrDay();
            try {
                for (WallpaperOneImage wallpaperOneImage : wallPapers) {
                    // Writes classId back onto the caller's objects so that the stored row and the
                    // objects agree.
                    wallpaperOneImage.classId = classId;
                    // The check requires a matching id, class and a stamp of today or later. An
                    // image stored only under an earlier stamp is not found and is inserted again
                    // with today's stamp.
                    boolean isExist = isExistWallPaperOneImg(db, wallpaperOneImage.classId, wallpaperOneImage.id, currTime);
                    if (!isExist) {
                        //如果不存在就插入
                        ContentValues contentValues = getWallPaperOneImgValues(wallpaperOneImage, currTime);
                        db.insert("wall_paper_one_img", null, contentValues);
                    }
                }
                // After the inserts, removes this category's images stamped before today, leaving
                // only the set written or confirmed today.
                delOldWallPaperOneImg(db, classId, currTime);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 删除老的分类
     * */
    private static void delOldWallPaperOneClass(SQLiteDatabase db, int currTime) {
        if (currTime < 0)
            currTime = getCurrDay();

        try {
            db.delete("wall_paper_one_class", "client_create_time<?",
                    new String[]{String.valueOf(currTime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除老的壁纸
     * */
    private static void delOldWallPaperOneImg(SQLiteDatabase db, int classId, int currTime) {
        // A negative class id deletes nothing, and a negative day is replaced by today's value.
        if (classId < 0)
            return;
        if (currTime < 0)
            currTime = getCurrDay();

        try {
            db.delete("wall_paper_one_img", "one_class_id=? and client_create_time<?",
                    new String[]{String.valueOf(classId), String.valueOf(currTime)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断 某个壁纸分类是否存在
     * */
    private static boolean isExistWallPaperOneClass(SQLiteDatabase db, int oneClassId, int currentTime) {
        Cursor cursor = null;
        try {
            cursor = db.query("wall_paper_one_class", null,
                    "id=?" +
                            " and " + "client_create_time>=?",
                    new String[]{String.valueOf(oneClassId), String.valueOf(currentTime)}, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(null, cursor);
        }
        return false;
    }

    /**
     * Returns false both when no row matches and when the query throws.
     */
    private static boolean isExistWallPaperOneImg(SQLiteDatabase db, int oneClassId, int wallPaperOneImgId, int currentTime) {
        Cursor cursor = null;
        try {
            cursor = db.query("wall_paper_one_img", null,
                    "id=?" +
                            " and " + "one_class_id=?" +
                            " and " + "client_create_time>=?",
                    new String[]{String.valueOf(wallPaperOneImgId), String.valueOf(oneClassId),
                            String.valueOf(currentTime)}, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(null, cursor);
        }
        return false;
    }

    /**
     * Maps a category row to an object; the desc column fills description.
     */
    private static WallpaperOneClass constructOneClassInfo(Cursor c) {
        WallpaperOneClass wallpaperOneClass = new WallpaperOneClass();
        wallpaperOneClass.id = DBUtil.getInt(c, "id");
        wallpaperOneClass.name = DBUtil.getString(c, "name");
        wallpaperOneClass.description = DBUtil.getString(c, "desc");
        wallpaperOneClass.imageUrl = DBUtil.getString(c, "img_url");
        wallpaperOneClass.flag = DBUtil.getInt(c, "flag");
        wallpaperOneClass.orders = DBUtil.getInt(c, "orders");
        wallpaperOneClass.count = DBUtil.getInt(c, "count");
        wallpaperOneClass.createTime = DBUtil.getLong(c, "create_time");
        return wallpaperOneClass;
    }

    /**
     * Maps an image row to an object, including the category id it belongs to.
     */
    private static WallpaperOneImage constructOneImgInfo(Cursor c) {
        WallpaperOneImage wallpaperOneImage = new WallpaperOneImage();
        wallpaperOneImage.id = DBUtil.getInt(c, "id");
        wallpaperOneImage.imageUrl = DBUtil.getString(c, "image_url");
        wallpaperOneImage.midImageUrl = DBUtil.getString(c, "mid_image_url");
        wallpaperOneImage.smallImageUrl = DBUtil.getString(c, "small_image_url");
        wallpaperOneImage.orders = DBUtil.getInt(c, "orders");
        wallpaperOneImage.classId = DBUtil.getInt(c, "one_class_id");
        wallpaperOneImage.createTime = DBUtil.getLong(c, "create_time");
        return wallpaperOneImage;
    }

    /**
     * create_time carries the object's own value, while client_create_time is the local day stamp
     * used for the freshness filter and cleanup.
     */
    private static ContentValues getWallPaperOneImgValues(WallpaperOneImage wallpaper, int currTime) {
        ContentValues values = new ContentValues();
        values.put("id", wallpaper.id);
        values.put("image_url", wallpaper.imageUrl);
        values.put("mid_image_url", wallpaper.midImageUrl);
        values.put("small_image_url", wallpaper.smallImageUrl);
        values.put("orders", wallpaper.orders);
        values.put("one_class_id", wallpaper.classId);
        values.put("create_time", wallpaper.createTime);
        values.put("client_create_time", currTime);
        return values;
    }

    /**
     * Writes the category's flag as set by insertWallPaperOneClasses and the same local day stamp
     * used for its images.
     */
    private static ContentValues getWallPaperOneClassValues(WallpaperOneClass oneClass, int currTime) {
        ContentValues values = new ContentValues();
        values.put("id", oneClass.id);
        values.put("name", oneClass.name);
        values.put("desc", oneClass.description);
        values.put("img_url", oneClass.imageUrl);
        values.put("orders", oneClass.orders);
        values.put("count", oneClass.count);
        values.put("flag", oneClass.flag);
        values.put("create_time", oneClass.createTime);
        values.put("client_create_time", currTime);
        return values;
    }

    /**
     * Builds the local date as a yyyyMMdd integer. For example, year Y, month 3 and day 7 give the
     * digits of Y followed by 0307, so numeric order matches day order.
     */
    private static int getCurrDay() {
        Calendar cal = GregorianCalendar.getInstance(Locale.getDefault());
        StringBuffer result = new StringBuffer(String.valueOf(cal.get(Calendar.YEAR)));
        // Calendar months start at zero, so one is added.
        int month = cal.get(Calendar.MONTH) + 1;
        result.append(month < 10 ? "0" + month : String.valueOf(month));
        int day = cal.get(Calendar.DATE);
        // Zero padding keeps month and day at two digits each; without it, month 1 day 12 and
        // month 11 day 2 would build the same number.
        result.append(day < 10 ? "0" + day : day);
        return Integer.parseInt(result.toString());
    }

    /**
     * Maps a wallpaper row to an entity; isSupported is stored as 1 or 0.
     */
    private static WallpaperEntity constructInfo(Cursor c) {
        WallpaperEntity wallpaper = new WallpaperEntity();
        wallpaper.id = DBUtil.getInt(c, "id");
        wallpaper.name = DBUtil.getString(c, "name");
        wallpaper.imageUrl = DBUtil.getString(c, "imageUrl");
        wallpaper.content = DBUtil.getString(c, "content");
        wallpaper.model = DBUtil.getInt(c, "model");
        wallpaper.praiseNum = DBUtil.getInt(c, "praiseNum");
        wallpaper.time = DBUtil.getLong(c, "time");
        wallpaper.isSupported = DBUtil.getInt(c, "isSupported") == 1;
        wallpaper.userContent = DBUtil.getString(c, "userContent");
        return wallpaper;
    }

    /**
     * Maps a log row to an object; create_time is not read back.
     */
    private static WallPaperLog constructLogInfo(Cursor c) {
        WallPaperLog wallPaperLog = new WallPaperLog();
        wallPaperLog.id = DBUtil.getInt(c, "id");
        wallPaperLog.udid = DBUtil.getString(c, "udid");
        wallPaperLog.wallPaperId = DBUtil.getInt(c, "wall_paper_id");
        wallPaperLog.type = DBUtil.getInt(c, "type");
        wallPaperLog.sourceType = DBUtil.getInt(c, "source_type");
        wallPaperLog.status = DBUtil.getInt(c, "status");
        return wallPaperLog;
    }

    /**
     * Column names match those read by constructInfo, so an entity survives a save and load
     * unchanged in these fields.
     */
    private static synchronized ContentValues getValue(WallpaperEntity wallpaper) {
        ContentValues values = new ContentValues();
        values.put("id", wallpaper.id);
        values.put("name", wallpaper.name);
        values.put("imageUrl", wallpaper.imageUrl);
        values.put("content", wallpaper.content);
        values.put("model", wallpaper.model);
        values.put("praiseNum", wallpaper.praiseNum);
        values.put("time", wallpaper.time);
        values.put("isSupported", wallpaper.isSupported ? 1 : 0);
        values.put("userContent", wallpaper.userContent);
        return values;
    }

    /**
     * No id is written for a log row. udid, status and create_time come from LockScreenContext,
     * UN_SEND and the clock rather than from the log object.
     */
    private static ContentValues getValue(WallPaperLog wallPaperLog) {
        ContentValues values = new ContentValues();
        values.put("udid", LockScreenContext.getParam("UDID"));
        values.put("wall_paper_id", wallPaperLog.wallPaperId);
        values.put("type", wallPaperLog.type);
        values.put("source_type", wallPaperLog.sourceType);
        values.put("status", WallPaperLog.UN_SEND);
        values.put("create_time", System.currentTimeMillis());
        return values;
    }

}
