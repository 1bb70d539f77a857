/*
 * Keeps theme categories in the theme_type table, identified by the combination of type, themeId
 * and themeParentId in KEY. saveCategory replaces rows by deleting that key before inserting,
 * updateCategory rewrites only rows that already match it, and delete removes them. Each batch
 * runs in a single transaction that is rolled back whole on any error. Queries are built as
 * strings and passed to getCategoys, which maps each row through constructInfo, so getValue and
 * constructInfo must list the same columns. All methods lock on the class.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeCategoy;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题分类数据库操作
 */
public class ThemeCategoryDao {
    public static String TABLE = ThemeDBHelper.TABLE_THEME_CATEGORY;
    /**
     * This where clause is shared by save, delete and update. Its arguments must come in this
     * order: the type's integer value, then themeId, then themeParentId, each as a string. For
     * example, type value 2, themeId 15 and themeParentId 0 give the arguments "2", "15", "0".
     */
    public static String KEY = "type=? and themeId=? and themeParentId=?";

    public interface ThemeCategorySql {
        String QUERY_ALL = "select * from " + TABLE;
    }

    /**
     * Delegates to the batch form. A null category returns false with no database access.
     */
    public static synchronized boolean saveCategory(ThemeCategoy themeCategoy) {
        if (themeCategoy == null) return false;
        List<ThemeCategoy> themeCategoys = new ArrayList<ThemeCategoy>();
        themeCategoys.add(themeCategoy);
        return saveCategory(themeCategoys);
    }

    /**
     * Returns false for null or empty input and whenever any row fails. A failure skips
     * setTransactionSuccessful, so none of the batch is kept.
     */
    public static synchronized boolean saveCategory(List<ThemeCategoy> themeCategoys) {
        if (themeCategoys == null || themeCategoys.isEmpty()) return false;
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeCategoy themeCategoy;
            for (int i = 0; i < themeCategoys.size(); i++) {
                themeCategoy = themeCategoys.get(i);
                // getValue runs before the delete. A category whose type or extension is null
                // therefore throws here, and the batch rolls back before any row changes.
                ContentValues values = getValue(themeCategoy);
                // theme_type declares no key, so this delete is what keeps at most one row per
                // type, themeId and themeParentId.
                db.delete(TABLE,KEY, new String[]{String.valueOf(themeCategoy.type.value),String.valueOf(themeCategoy.themeId),String.valueOf(themeCategoy.themeParentId)});
                db.insert(TABLE, null, values);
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
     * Neither this method nor getCategoys adds an ORDER BY, so rows arrive in whatever order
     * SQLite returns them. Quotes in the value are doubled. A null value becomes the text null,
     * which matches only rows storing that text.
     */
    public static synchronized List<ThemeCategoy> getCategoryByColumn(String coulmns, String values) {
        // single quotes in the value are doubled so the literal stays intact
        String sql = ThemeCategorySql.QUERY_ALL + " where " + coulmns + " ='" + String.valueOf(values).replace("'", "''") + "' ";
        return getCategoys(sql);
    }

    public static synchronized List<ThemeCategoy> getCategoryByColumns(String[] coulmns, String[] values) {
        StringBuffer sql = new StringBuffer(ThemeCategorySql.QUERY_ALL);
        sql.append(" where ");
        for (int i = 0; i < coulmns.length; i++) {
            sql.append(coulmns[i] + "='" + String.valueOf(values[i]).replace("'", "''") + "' and ");
        }
        // Removes the trailing " and ". Columns {type, themeParentId} with values {1, 3} give
        // select * from theme_type where type='1' and themeParentId='3'.
        sql = sql.delete(sql.length() - " and ".length(), sql.length());
        return getCategoys(sql.toString());
    }

    /**
     * Runs the given SQL unchanged. Errors are printed and swallowed, so the caller gets the rows
     * read before a failure, possibly an empty list.
     */
    public static synchronized List<ThemeCategoy> getCategoys(String sql) {
        List<ThemeCategoy> themeCategoys = new ArrayList<ThemeCategoy>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = DBUtil.getThemeDB();
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                themeCategoys.add(constructInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return themeCategoys;
    }

    /**
     * Works on a copy of the list. It returns false for empty input or any failure, and in that
     * case the rollback leaves every row in place.
     */
    public static synchronized boolean delete(List<ThemeCategoy> themeCategoys) {
        if (themeCategoys == null || themeCategoys.isEmpty()) return false;
        List<ThemeCategoy> themeList = new ArrayList<ThemeCategoy>(themeCategoys);
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeCategoy themeCategoy;
            for (int i = 0; i < themeList.size(); i++) {
                themeCategoy = themeList.get(i);
                db.delete(TABLE,KEY, new String[]{String.valueOf(themeCategoy.type.value),String.valueOf(themeCategoy.themeId),String.valueOf(themeCategoy.themeParentId)});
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
     * update changes only rows that already match KEY. A category that is not stored yet is
     * skipped, not inserted, and the batch still reports success. Use saveCategory to add new
     * categories.
     */
    public static synchronized boolean updateCategory(List<ThemeCategoy> themeCategoys) {
        if (themeCategoys == null || themeCategoys.isEmpty()) return false;
        boolean flag = true;
        SQLiteDatabase db = null;
        List<ThemeCategoy> themeList = new ArrayList<ThemeCategoy>(themeCategoys);
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeCategoy theme;
            for (int i = 0; i < themeList.size(); i++) {
                theme = themeList.get(i);
                ContentValues values = getValue(theme);
                // KEY's arguments come from the same object being written. The key columns are
                // therefore rewritten to their current values, and only the other columns change.
                db.update(TABLE, values, KEY, new String[]{String.valueOf(theme.type.value),String.valueOf(theme.themeId),String.valueOf(theme.themeParentId)});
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

    private static synchronized ContentValues getValue(ThemeCategoy themeCategoy) {
        ContentValues values = new ContentValues();
        values.put("themeId", themeCategoy.themeId);
        values.put("themeParentId", themeCategoy.themeParentId);
        // Stored as the enum's integer value; constructInfo turns it back into the enum through
        // ThemeTypeEnum.getType.
        values.put("type", themeCategoy.type.value);
        values.put("name", themeCategoy.name);
        values.put("enName", themeCategoy.enName);
        values.put("time", themeCategoy.time);
        values.put("coverUrl", themeCategoy.coverUrl);
        values.put("description", themeCategoy.description);
        // These go into the directType and directUrl columns, which onUpgrade adds to theme_type
        // for files at version 5 or lower.
        values.put("directType", themeCategoy.extension.type);
        values.put("directUrl", themeCategoy.extension.directUrl);
        return values;
    }

    private static synchronized ThemeCategoy constructInfo(Cursor c) {
        ThemeCategoy themeCategoy = new ThemeCategoy();
        themeCategoy.themeId = DBUtil.getInt(c, "themeId");
        themeCategoy.themeParentId = DBUtil.getInt(c, "themeParentId");
        themeCategoy.type = ThemeTypeEnum.getType(DBUtil.getInt(c, "type"));
        themeCategoy.name = DBUtil.getString(c, "name");
        themeCategoy.enName = DBUtil.getString(c, "enName");
        themeCategoy.time = DBUtil.getLong(c, "time");
        themeCategoy.coverUrl = DBUtil.getString(c, "coverUrl");
        themeCategoy.description = DBUtil.getString(c, "description");
        themeCategoy.extension.type = DBUtil.getInt(c, "directType");
        themeCategoy.extension.directUrl = DBUtil.getString(c, "directUrl");
        return themeCategoy;
    }
}
