/*
 * Keeps per-theme user state in the theme_user table, keyed by enName: whether a theme is
 * supported, whether it is downloaded, and its comment count. All reads pass a select string to
 * getThemeUser, which maps each row through constructInfo and returns an empty list rather than
 * null on failure. Writes are upserts: an update matched on enName runs first, and a row is
 * inserted only when that update changed no rows. Flags are stored as 1 or 0 and read back as true
 * only for 1.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeUserColumn;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeUserEntity;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeUserDao {
    public static String TABLE = "theme_user";
    private static final String KEY = ThemeUserColumn.enName;

    public static synchronized ThemeUserEntity getByEnName(String enName) {
        List<ThemeUserEntity> themeUserEntities = getByColumn(KEY, enName);
        // Returns the first matching row, or null when none matches or the query failed.
        return themeUserEntities == null || themeUserEntities.isEmpty()?null:themeUserEntities.get(0);
    }

    /**
     * Only the value is quoted; the column name goes into the SQL as given.
     */
    public static synchronized List<ThemeUserEntity> getByColumn(String column, String value) {
        // quotes in the value are doubled so it stays a single SQL literal
        String sql = "select * from " + TABLE + " where " + column + " ='" + String.valueOf(value).replace("'", "''") + "' ";
        return getThemeUser(sql);
    }

    /**
     * 获取ThemeUserEntity映射
     */
    public static synchronized Map<String, ThemeUserEntity> getThemeUserMap() {
        // If two rows share an enName, the later row in query order replaces the earlier one in
        // the map.
        Map<String, ThemeUserEntity> themeUserMap = new HashMap<String, ThemeUserEntity>();
        List<ThemeUserEntity> themeUser = getThemeUser("select * from " + TABLE);
        for (ThemeUserEntity themeUserEntity : themeUser) {
            themeUserMap.put(themeUserEntity.enName, themeUserEntity);
        }
        return themeUserMap;
    }

    public static synchronized List<ThemeUserEntity> getThemeUser(String sql) {
        List<ThemeUserEntity> themeUserEntities = new ArrayList<ThemeUserEntity>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getThemeDB();
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                themeUserEntities.add(ThemeUserDao.constructInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return themeUserEntities;
    }

    private static synchronized ThemeUserEntity constructInfo(Cursor c) {
        ThemeUserEntity themeUserEntity = new ThemeUserEntity();
        themeUserEntity.id = DBUtil.getInt(c, ThemeUserColumn.id);
        themeUserEntity.enName = DBUtil.getString(c, ThemeUserColumn.enName);
        // Any stored value other than 1 becomes false.
        themeUserEntity.isSupported = DBUtil.getInt(c, ThemeUserColumn.isSupported) == 1 ? true : false;
        themeUserEntity.isDownloaded = DBUtil.getInt(c, ThemeUserColumn.isDownloaded) == 1 ? true : false;
        themeUserEntity.commCount = DBUtil.getLong(c, ThemeUserColumn.commentCount);
        return themeUserEntity;
    }

    private static synchronized ContentValues getValue(ThemeUserEntity themeUserEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ThemeUserColumn.id, themeUserEntity.id);
        contentValues.put(ThemeUserColumn.enName, themeUserEntity.enName);
        contentValues.put(ThemeUserColumn.isSupported, themeUserEntity.isSupported ? ThemeUserColumn.getIsSupportedDbInt(true) : ThemeUserColumn.getIsSupportedDbInt(false));
        contentValues.put(ThemeUserColumn.isDownloaded, themeUserEntity.isDownloaded ? ThemeUserColumn.getIsDownloadInt(true) : ThemeUserColumn.getIsDownloadInt(false));
        contentValues.put(ThemeUserColumn.commentCount, themeUserEntity.commCount);
        return contentValues;
    }

    /**
     * Writes contentValues to the row for enName and inserts a new row when the update changes
     * none; the two statements run without a transaction.
     */
    public static synchronized void updateOrSave(String enName, ContentValues contentValues) {
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            int k = db.update(TABLE, contentValues, KEY + "=?", new String[]{enName});
            if (k <= 0) {
                // Adds the key to the caller's ContentValues so that later lookups can find the
                // inserted row; this also changes the caller's object.
                contentValues.put(KEY, enName);
                db.insert(TABLE, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, null);
        }
    }

    /**
     * 保存评论数量到数据库
     *
     * @param results
     */
    public static void updateOrSaveCommentCount(List<ThemeEntity> results) {
        // Upserts only enName and commentCount for each theme, all in one transaction; unlike the
        // other methods here, it is not synchronized.
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            for (ThemeEntity item : results) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ThemeUserColumn.enName, item.enName);
                contentValues.put(ThemeUserColumn.commentCount, item.commCount);
                int k = db.update(TABLE, contentValues, KEY + "=?", new String[]{item.enName});
                if (k <= 0) {
                    // A row inserted here receives only these two columns from this call.
                    db.insert(TABLE, null, contentValues);
                }
            }
            // If any item throws first, or results is null, this is skipped and every change made
            // by the call is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            DBUtil.closeDB(db, null);
        }
    }

}
