/*
 * Persists theme download and update records in the theme_update table and maps them to and from
 * ThemeEntity. Reads build a select string and pass it to getTheme, which turns each cursor row
 * into an entity through constructInfo; writes turn entities into ContentValues through getValue
 * and run a whole list inside one transaction. Every public method is synchronized on the class,
 * so calls from different threads run one at a time. Failures are caught and printed, so readers
 * get an empty or partly filled list and writers get false instead of an exception.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeColumn;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeUpdateDao {
    public static String TABLE = "theme_update";
    private static final String QUERY_ALL = "select * from "
            + ThemeUpdateDao.TABLE;
    /**
     * Every save, update and delete matches rows by enName, so it serves as the table's logical
     * key.
     */
    private static final String KEY = ThemeColumn.enName;

    /**
     * The column name goes into the SQL exactly as passed and only the value is quoted; a null
     * value becomes the text 'null' through String.valueOf.
     */
    public static synchronized List<ThemeEntity> getThemeByColumn(String colunm, String value) {
        // quotes in the value are doubled so it stays a single SQL literal
        String sql = QUERY_ALL + " where " + colunm + " ='" + String.valueOf(value).replace("'", "''") + "'";
        return getTheme(sql);
    }

    /**
     * Pairs cloumns[i] with values[i], so values must be at least as long and cloumns must not be
     * empty; for {enName, version} and {"a", "3"} the loop gives "enName='a' and version='3' and "
     * and the delete below trims the trailing " and ".
     */
    public static synchronized List<ThemeEntity> getThemeByColumns(String cloumns[], String values[]) {
        StringBuffer sql = new StringBuffer(QUERY_ALL);
        sql.append(" where ");
        for (int i = 0; i < cloumns.length; i++) {
            sql.append(cloumns[i] + "='" + String.valueOf(values[i]).replace("'", "''") + "' and ");
        }
        String and = " and ";
        sql.delete(sql.length() - and.length(), sql.length());
        return getTheme(sql.toString());
    }

    /**
     * Runs any raw select and maps rows in cursor order; if the query or a row mapping throws, the
     * rows read before that point are still returned.
     */
    public static synchronized List<ThemeEntity> getTheme(String sql) {
        List<ThemeEntity> themeList = new ArrayList<ThemeEntity>();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                themeList.add(constructInfo(c));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return themeList;
    }

    /**
     * 保存对应主题对象
     */
    public static synchronized boolean saveTheme(ThemeEntity theme) {
        // A null entity returns false without opening the database; otherwise it is wrapped in a
        // one-item list and takes the batch path.
        boolean result;
        if (theme == null) {
            result = false;
        } else {
            List<ThemeEntity> themeList = new ArrayList<ThemeEntity>();
            themeList.add(theme);
            result = saveTheme(themeList);
        }
        return result;
    }

    /**
     * 保存对应主题列表
     */
    public static synchronized boolean saveTheme(List<ThemeEntity> themeList) {
        // Stays false for a null or empty list, in which case the database is never opened.
        boolean result = false;
        if (themeList != null && !themeList.isEmpty()) {
            result = true;
            SQLiteDatabase db = null;
            try {
                db = DBUtil.getThemeDB();
                db.beginTransaction();

                for (int i = 0; i < themeList.size(); i++) {
                    ThemeEntity theme = themeList.get(i);
                    ContentValues values = getValue(theme);
                    // Deleting any row with the same enName before inserting makes save a replace,
                    // so saving one theme twice leaves a single row holding the latest values.
                    db.delete(TABLE, KEY + "=?", new String[] { theme.enName });
                    db.insert(TABLE, null, values);
                }

                // Marks the batch for commit; if any entity throws first, this is skipped and
                // endTransaction rolls back every delete and insert made by the call.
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
        }
        return result;
    }

    /**
     * 更新对应主题对象
     */
    public static synchronized boolean updateTheme(ThemeEntity theme) {
        boolean result;
        if (theme == null) {
            result = false;
        } else {
            List<ThemeEntity> themeList = new ArrayList<ThemeEntity>();
            themeList.add(theme);
            result = updateTheme(themeList);
        }
        return result;
    }

    /**
     * 更新对应主题列表
     */
    public static synchronized boolean updateTheme(List<ThemeEntity> themeList) {
        boolean result = false;
        if (themeList != null && !themeList.isEmpty()) {
            result = true;
            SQLiteDatabase db = null;
            // Loops over a copy, so changes the caller makes to its own list during the loop do
            // not affect it.
            List<ThemeEntity> itemList = new ArrayList<ThemeEntity>(themeList);
            try {
                db = DBUtil.getThemeDB();
                db.beginTransaction();
                for (int i = 0; i < itemList.size(); i++) {
                    ThemeEntity theme = itemList.get(i);
                    ContentValues values = getValue(theme);
                    // Changes only rows that already exist for this enName and never inserts;
                    // matching zero rows is not an error, and a null enName is matched as the text
                    // "null".
                    db.update(TABLE, values, KEY + "=?", new String[] { String
                            .valueOf(theme.enName) });
                }
                db.setTransactionSuccessful();

            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                DBUtil.closeDB(db, null);
            }
        }
        return result;
    }

    public static synchronized boolean delTheme(ThemeEntity theme) {
        boolean result;
        if (theme == null) {
            result = false;
        } else {
            List<ThemeEntity> themeList = new ArrayList<ThemeEntity>();
            themeList.add(theme);
            result = delTheme(themeList);
        }
        return result;
    }

    /**
     * 删除对应主题列表
     */
    public static synchronized boolean delTheme(List<ThemeEntity> themeList) {
        boolean result = false;
        if (themeList != null && !themeList.isEmpty()) {
            result = true;
            SQLiteDatabase db = null;
            List<ThemeEntity> itemList = new ArrayList<ThemeEntity>(themeList);
            try {
                db = DBUtil.getThemeDB();
                db.beginTransaction();
                for (int i = 0; i < itemList.size(); i++) {
                    ThemeEntity theme = itemList.get(i);
                    // A theme with no stored row deletes nothing, and result stays true.
                    db.delete(TABLE, KEY + "=?", new String[] { theme.enName });
                }
                db.setTransactionSuccessful();

            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                DBUtil.closeDB(db, null);
            }
        }
        return result;
    }

    /**
     * Reads only these eight columns, leaving other ThemeEntity fields at their defaults; getValue
     * writes back the same eight.
     */
    private static ThemeEntity constructInfo(Cursor c) {
        ThemeEntity theme = new ThemeEntity();
        theme.id = DBUtil.getInt(c, ThemeColumn.id);
        theme.enName = DBUtil.getString(c, ThemeColumn.enName);
        theme.url = DBUtil.getString(c, ThemeColumn.url);
        theme.version = DBUtil.getInt(c, ThemeColumn.version);
        theme.appver = DBUtil.getInt(c, ThemeColumn.appver);
        theme.totalSize = DBUtil.getLong(c, ThemeColumn.totalSize);
        theme.downloadedSize = DBUtil.getLong(c, ThemeColumn.downloadedSize);
        theme.downloadedTime = DBUtil.getLong(c, ThemeColumn.downloadedTime);
        return theme;
    }

    private static ContentValues getValue(ThemeEntity theme) {
        ContentValues values = new ContentValues();
        values.put(ThemeColumn.id, theme.id);
        values.put(ThemeColumn.enName, theme.enName);
        values.put(ThemeColumn.url, theme.url);
        values.put(ThemeColumn.version, theme.version);
        values.put(ThemeColumn.appver, theme.appver);
        values.put(ThemeColumn.totalSize, theme.totalSize);
        values.put(ThemeColumn.downloadedSize, theme.downloadedSize);
        values.put(ThemeColumn.downloadedTime, theme.downloadedTime);
        return values;
    }
}
