/*
 * Stores which themes belong to which group: each row links a theme's enName and id to a type
 * value and a themeId. updateThemeMapping replaces one group by reading its rows, deleting them
 * and inserting one row per given theme. Reads go through getMappings and constructInfo, and
 * writes build rows with getValue inside transactions. ThemeDao.getThemeByType reads this table
 * for groups with themeId '0'.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeMappingEntity;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeMappingDao {

    /**
     * Also read by ThemeCategorySql.QUERY_ALL when that interface is initialised.
     */
    public static String TABLE = "theme_mapping";

    public interface ThemeCategorySql {
        String QUERY_ALL = "select * from " + TABLE;

    }


    /**
     * 将主题包的分组情况加入到DB中
     */
    public static void updateThemeMapping(ThemeTypeEnum typeEnum, int themeId, List<ThemeEntity> themes) {
        // Together these two columns name one group; the loop below rebuilds all of its rows.
        String[] columns = {"type", "themeId",};
        String[] values = {String.valueOf(typeEnum.value), String.valueOf(themeId)};
        // Old rows are read first so that delete can remove them one by one by type, themeId and
        // enName. The delete must run before saveMapping, which only inserts.
        List<ThemeMappingEntity> dmMappings = getMappingByColumns(columns, values);
        delete(dmMappings);
        List<ThemeMappingEntity> mappingEntities = new ArrayList<ThemeMappingEntity>();
        // With an empty themes list, the old rows are still removed and nothing is inserted,
        // leaving the group empty.
        for (ThemeEntity theme : themes) {
            ThemeMappingEntity mappingEntity = new ThemeMappingEntity();
            mappingEntity.id = theme.id;
            mappingEntity.themeId = themeId;
            mappingEntity.enName = theme.enName;
            mappingEntity.type = typeEnum;
            mappingEntities.add(mappingEntity);
        }
        saveMapping(mappingEntities);
    }

    public static synchronized boolean saveMapping(ThemeMappingEntity mappingEntity) {
        if (mappingEntity == null) {
            return false;
        }
        List<ThemeMappingEntity> mappingEntities = new ArrayList<ThemeMappingEntity>();
        mappingEntities.add(mappingEntity);
        return saveMapping(mappingEntities);
    }

    /**
     * Plain inserts with no delete first, so saving a row that already exists adds another copy;
     * updateThemeMapping clears the group beforehand.
     */
    public static synchronized boolean saveMapping(List<ThemeMappingEntity> mappingEntities) {
        if (mappingEntities == null || mappingEntities.isEmpty()) {
            return false;
        }
        boolean result = true;
        SQLiteDatabase db = null;

        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ContentValues values = null;
            for (int i = 0; i < mappingEntities.size(); i++) {
                ThemeMappingEntity mappingEntity = mappingEntities.get(i);
                values = getValue(mappingEntity);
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


    /**
     * Builds the same "col=? and col=?" filter as ThemeDao.getThemeByColumns and logs the SQL. It
     * needs at least one column, and values must be at least as long as cloumns.
     */
    public static synchronized List<ThemeMappingEntity> getMappingByColumns(String[] cloumns, String[] values) {
        StringBuffer sql = new StringBuffer(ThemeCategorySql.QUERY_ALL);
        String[] args = new String[cloumns.length];
        sql.append(" where ");
        for (int i = 0; i < cloumns.length; i++) {
            sql.append(cloumns[i]).append("=? and ");
            args[i] = values[i];
        }
        sql = sql.delete(sql.length() - " and ".length(), sql.length());
        LogUtil.d("lockTheme","getMappingByColumns..sql="+sql);
        return getMappings(sql.toString(), args);
    }


    public static synchronized List<ThemeMappingEntity> getMappings(String sql) {
        return getMappings(sql, null);
    }

    /**
     * Exceptions are printed and swallowed, so a failed query returns an empty or partial list.
     */
    private static synchronized List<ThemeMappingEntity> getMappings(String sql, String[] selectionArgs) {
        SQLiteDatabase db = null;
        Cursor c = null;
        List<ThemeMappingEntity> mappingEntities = new ArrayList<ThemeMappingEntity>();
        try {
            db = DBUtil.getThemeDB();
            c = db.rawQuery(sql, selectionArgs);
            while (c.moveToNext()) {
                mappingEntities.add(constructInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        return mappingEntities;
    }


    /**
     * Each entity's type.value, themeId and enName are bound as arguments, so type must not be
     * null.
     */
    public static synchronized boolean delete(List<ThemeMappingEntity> mappingEntities) {
        if (mappingEntities == null || mappingEntities.isEmpty()) {
            return false;
        }
        boolean result = true;
        SQLiteDatabase db = null;
        List<ThemeMappingEntity> list = new ArrayList<ThemeMappingEntity>(mappingEntities);
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeMappingEntity mappingEntity = null;
            for (int i = 0; i < list.size(); i++) {
                mappingEntity = list.get(i);
                db.delete(TABLE, "type" + "=? and " + "themeId" + "=? and " + "enName" + "=?", new String[]{String.valueOf(mappingEntity.type.value),
                        String.valueOf(mappingEntity.themeId), mappingEntity.enName});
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

        return result;
    }


    private static synchronized ContentValues getValue(ThemeMappingEntity mappingEntity) {
        ContentValues values = new ContentValues();
        values.put("id", mappingEntity.id);
        values.put("enName", mappingEntity.enName);
        values.put("themeId", mappingEntity.themeId);
        // Stores the enum's value; constructInfo maps it back with ThemeTypeEnum.getType.
        values.put("type", mappingEntity.type.value);
        return values;
    }


    private static synchronized ThemeMappingEntity constructInfo(Cursor c) {
        ThemeMappingEntity mappingEntity = new ThemeMappingEntity();
        mappingEntity.id = DBUtil.getInt(c, "id");
        mappingEntity.enName = DBUtil.getString(c, "enName");
        mappingEntity.themeId = DBUtil.getInt(c, "themeId");
        mappingEntity.type = ThemeTypeEnum.getType(DBUtil.getInt(c, "type"));
        return mappingEntity;
    }


}
