/*
 * Keeps theme packages in a SQLite table where enName identifies a row, and converts between rows
 * and ThemeEntity objects. updateOrSave is the main entry point: it compares a fetched list
 * against stored rows and decides, theme by theme, whether to insert, update, drop or delete. It
 * then writes the updates and then the inserts, and can also rewrite the theme's group rows
 * through ThemeMappingDao. All reads pass through the private getTheme(sql, args, checkFile),
 * which builds entities with constructInfo. Writes build rows with getValue and run each batch in
 * one transaction. The public database methods are static synchronized, so they share one lock on
 * this class.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;
import com.fennelin.ps.lockscreen.service.data.theme.ThemeClient;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeColumn;
import com.fennelin.ps.lockscreen.service.data.theme.entity.ThemeTypeEnum;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ThemeDao {

    /**
     * Default for whether loaded lists are passed to checkZipFile; the "Only" read variants pass
     * false instead.
     */
    private static final boolean DEFAULT_CHECK_FILE = true;

    /**
     * enName is the row identity used by every lookup, replace, update and delete in this class.
     */
    private static final String KEY = "enName";

    private static final String DIVIDER = "$|$";  // 主题大图之间的分割符

    /**
     * Also read by the SQL constants in ThemeDaoSql, which are built from it when that interface
     * is initialised.
     */
    public static String TABLE = "theme";

    /**
     * Appended to column and type queries so that higher theme_orders values come first.
     */
    public static final String ORDER_BY = "order by theme_orders desc";

    /**
     * Shared query strings; QUERY_ALL has no ordering, so callers that need an order append one.
     */
    public interface ThemeDaoSql {
        String QUERY_ALL = "select * from " + TABLE;

        // 本地主题包按下载时间倒序排列
        String QUERY_LOCAL_THEME = QUERY_ALL + " where isApked='1' or (totalSize>0 and totalSize=downloadedSize) " + "order by downloadedTime desc";

        /**
         * Selects rows whose isUsed flag is 1; setUseThemeToNoUse clears that flag.
         */
        String QUERY_CUR_THEME = QUERY_ALL + " where isUsed='1'";
    }

    /**
     * Shortcut for the FINE type that also rewrites the group mapping.
     */
    public static List<ThemeEntity> updateOrSave(List<ThemeEntity> themeList, int themeId) {
        return updateOrSave(themeList, ThemeTypeEnum.FINE, themeId);
    }

    /**
     * Always passes updateMapping=true, so the group rows for (typeEnum, themeId) are replaced by
     * the valid list.
     */
    public static List<ThemeEntity> updateOrSave(List<ThemeEntity> themeList, ThemeTypeEnum typeEnum, int themeId) {
        return updateOrSave(themeList, typeEnum, themeId, true);
    }

    /**
     * 将新主题包加入到DB中
     *
     * @return 有效的主题包列表
     */
    public static synchronized List<ThemeEntity> updateOrSave(List<ThemeEntity> themeList, ThemeTypeEnum typeEnum,
                                                              int themeId, boolean updateMapping) {
        // The client version code, compared with each theme's appver. With 120 here, a theme
        // needing 130 is skipped if new, or deleted if stored.
        int appVersion = LockScreenContext.getIntParam("VERSION_CODE", 0);
        List<ThemeEntity> newThemeList = new ArrayList<ThemeEntity>();
        List<ThemeEntity> updateThemeList = new ArrayList<ThemeEntity>();
        List<ThemeEntity> validThemeList = new ArrayList<ThemeEntity>();
        for (int i = 0, size = themeList.size(); i < size; i++) {
            // 将网络数据转换成本地数据
            ThemeEntity theme = themeList.get(i);
            // Each incoming theme costs one query by enName; only the first match is used.
            List<ThemeEntity> dbThemeEntities = getThemeByColumn(ThemeDao.KEY, theme.enName);
            // A theme not yet stored is inserted and counted valid only when this client meets its
            // minimum version.
            if (dbThemeEntities.isEmpty()) {
                if (appVersion >= theme.appver) {
                    newThemeList.add(theme);
                    validThemeList.add(theme);
                }
            } else {
                ThemeEntity dbTheme = dbThemeEntities.get(0);
                // For an installed package, the stored row is kept and only the server-side
                // display fields are refreshed. It is written at once and is not added to the
                // batch lists.
                if (dbTheme.isApked) {
                    dbTheme.coverBigUrls = theme.coverBigUrls;
                    dbTheme.coverSmallUrl = theme.coverSmallUrl;
                    dbTheme.id = theme.id;
                    dbTheme.praiseNum = theme.praiseNum;
                    dbTheme.packetSize = theme.packetSize;
                    dbTheme.downloadNum = theme.downloadNum;
                    validThemeList.add(dbTheme);
                    updateTheme(dbTheme);
                } else {
                    // The incoming entity takes over the local download and usage state, so the
                    // later write keeps that progress.
                    if (appVersion >= theme.appver) {
                        theme.downloadedSize = dbTheme.downloadedSize;
                        theme.totalSize = dbTheme.totalSize;
                        theme.isUsed = dbTheme.isUsed;
                        theme.downloadedTime = dbTheme.downloadedTime;
                        theme.needUpdate = dbTheme.needUpdate;
                        // Newer server version: a fully downloaded copy (totalSize>0 and
                        // downloadedSize==totalSize, e.g. 500/500) is flagged needUpdate and
                        // recorded as a pending upgrade. A partial copy such as 200/500 is deleted
                        // and reinserted fresh.
                        if (theme.version > dbTheme.version) {
                            if (dbTheme.totalSize > 0 && dbTheme.downloadedSize == dbTheme.totalSize) {
                                theme.needUpdate = true;
                                LogUtil.e("lockTheme", "\u4e3b\u9898\u5305\u5347\u7ea7[enName=" + theme.enName + ",version=" + theme.version + ",localVersion=" + dbTheme.version + "]");
                                List<ThemeEntity> updateEntitys = ThemeClient.getUpdateEntity(theme.enName);
                                if (!updateEntitys.isEmpty()) {
                                    ThemeEntity updateEntity = updateEntitys.get(0);
                                    // 已记录的升级主题包版本更低、支持的最低客户端版本更低或下载地址不同时  删除旧记录
                                    if (updateEntity.version < theme.version || updateEntity.appver < theme.appver || !updateEntity.url.equals(theme.url)) {
                                        ThemeClient.delUpdateEntity(updateEntity);
                                    }
                                }
                                // Recorded in every case; the earlier delete only removes a stale
                                // record first.
                                ThemeClient.addUpdateEntity(theme);
                                updateThemeList.add(theme);
                                validThemeList.add(theme);
                            } else {
                                // Goes through ThemeClient rather than delTheme here, with the
                                // group type and id passed along. The row is then re-created by
                                // saveTheme, which deletes by enName before inserting.
                                ThemeClient.delTheme(typeEnum, themeId, dbTheme);
                                newThemeList.add(theme);
                                validThemeList.add(theme);
                            }
                        } else {
                            // Same or higher version updates the stored row. A lower server
                            // version leaves the row as stored, but the theme still counts as
                            // valid.
                            if (theme.version >= dbTheme.version) {
                                updateThemeList.add(theme);
                            }
                            validThemeList.add(theme);
                        }
                    } else {
                        LogUtil.e("lockTheme", "\u4e3b\u9898\u5305\u652f\u6301\u7684\u6700\u4f4e\u7248\u672c\u5927\u4e8e\u672c\u5730\u7248\u672c  \u5220\u9664\u672c\u5730\u4e3b\u9898\u5305\u6570\u636e[enName=" + theme.enName + "]");
                        // Themes this client cannot run are deleted locally and left out of the
                        // returned list and the mapping.
                        ThemeClient.delTheme(typeEnum, themeId, dbTheme);
                    }
                }
            }
        }

        // Updates run before inserts. updateTheme only changes rows that already exist, so new
        // themes must go through saveTheme.
        updateTheme(updateThemeList);
        saveTheme(newThemeList);
        // The mapping is rebuilt from validThemeList, so themes skipped or deleted above also
        // leave the group.
        if (updateMapping) {
            ThemeMappingDao.updateThemeMapping(typeEnum, themeId, validThemeList);
        }
        return validThemeList;
    }

    public static synchronized List<ThemeEntity> getThemeByColumn(String column, String value) {
        return getThemeByColumn(column, value, true);
    }

    public static synchronized List<ThemeEntity> getThemeByColumnOnly(String column, String value) {
        return getThemeByColumn(column, value, false);
    }

    private static synchronized List<ThemeEntity> getThemeByColumn(String column, String value, boolean checkFile) {
        // Only value is bound as an argument; column is spliced into the SQL text, so it must be a
        // real column name.
        String sql = ThemeDaoSql.QUERY_ALL + " where " + column + " =? " + ORDER_BY;
        return getTheme(sql, new String[]{value}, checkFile);
    }

    /**
     * Builds "col1=? and col2=?" from parallel arrays. It needs at least one column, and values
     * must be at least as long as cloumns.
     */
    public static synchronized List<ThemeEntity> getThemeByColumns(String[] cloumns, String[] values) {
        StringBuffer sql = new StringBuffer(ThemeDaoSql.QUERY_ALL);
        String[] args = new String[cloumns.length];
        sql.append(" where ");
        for (int i = 0; i < cloumns.length; i++) {
            sql.append(cloumns[i]).append("=? and ");
            args[i] = values[i];
        }
        // Strips the trailing " and " left by the loop, e.g. "where a=? and b=? and " becomes
        // "where a=? and b=?".
        sql = sql.delete(sql.length() - " and ".length(), sql.length());
        return getTheme(sql.toString(), args, DEFAULT_CHECK_FILE);
    }

    public static synchronized List<ThemeEntity> getThemeByType(ThemeTypeEnum type) {
        // Selects themes linked in theme_mapping to this type with themeId '0', ordered by
        // theme_orders descending.
        String sql = ThemeDaoSql.QUERY_ALL + " where " + KEY + " in (select " + KEY + " from "
                + "theme_mapping" + " m where m." + "type" + "='"
                + type.value + "' and m." + "themeId"
                + "='0') " + ThemeDao.ORDER_BY;
        return getTheme(sql);
    }


    /**
     * 根据thmes中的数据  从全局maps中找到新的实体数据
     *
     * @param themes
     * @return
     */
    public static List<ThemeEntity> getThemesByThemes(List<ThemeEntity> themes) {
        List<ThemeEntity> themeEntities = new ArrayList<ThemeEntity>();
        // Loads the whole table once and matches by enName. Themes no longer stored are dropped,
        // and the result keeps the input order.
        Map<String, ThemeEntity> themeMap = getThemeMap();
        for (ThemeEntity theme : themes) {
            ThemeEntity themeEntity = themeMap.get(theme.enName);
            if (themeEntity != null) {
                themeEntities.add(themeEntity);
            }
        }
        return themeEntities;
    }

    /**
     * Keyed by enName; if two rows shared a name, the one read later would win.
     */
    public static synchronized Map<String, ThemeEntity> getThemeMap() {
        List<ThemeEntity> themes = getTheme(ThemeDaoSql.QUERY_ALL);
        Map<String, ThemeEntity> hashMap = new HashMap<String, ThemeEntity>();
        for (ThemeEntity themeEntity : themes) {
            hashMap.put(themeEntity.enName, themeEntity);
        }
        return hashMap;
    }

    public static synchronized List<ThemeEntity> getAllTheme() {
        return getTheme(ThemeDaoSql.QUERY_ALL);
    }

    public static synchronized List<ThemeEntity> getTheme(String sql) {
        return getTheme(sql, DEFAULT_CHECK_FILE);
    }

    public static synchronized List<ThemeEntity> getThemeOnly(String sql) {
        return getTheme(sql, false);
    }

    private static synchronized List<ThemeEntity> getTheme(String sql, boolean checkFile) {
        return getTheme(sql, null, checkFile);
    }

    /**
     * Any exception is printed and swallowed, so callers get an empty or partly filled list rather
     * than an error.
     */
    private static synchronized List<ThemeEntity> getTheme(String sql, String[] selectionArgs, boolean checkFile) {
        SQLiteDatabase db = null;
        Cursor c = null;
        List<ThemeEntity> themeList = new ArrayList<ThemeEntity>();
        try {
            db = DBUtil.getThemeDB();
            c = db.rawQuery(sql, selectionArgs);
            while (c.moveToNext()) {
                themeList.add(constructInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, c);
        }
        // Runs after the database handle is handed back, so any file check works on the built
        // entities only.
        if (checkFile && !themeList.isEmpty()) {
            checkZipFile(themeList);
        }
        return themeList;
    }

    public static synchronized boolean saveTheme(ThemeEntity theme) {
        if (theme == null) {
            return false;
        }
        List<ThemeEntity> themeList = new ArrayList<ThemeEntity>();
        themeList.add(theme);
        return saveTheme(themeList);
    }

    /**
     * Each theme is replaced by deleting any row with its enName and then inserting. Running the
     * whole batch in one transaction means an exception rolls back every theme in it.
     */
    public static synchronized boolean saveTheme(List<ThemeEntity> themes) {
        if (themes == null || themes.isEmpty()) {
            return false;
        }
        List<ThemeEntity> list = themes;
        boolean result = true;
        SQLiteDatabase db = null;

        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ContentValues values = null;
            for (int i = 0; i < list.size(); i++) {
                ThemeEntity theme = list.get(i);
                values = getValue(theme);
                // 防止插入数据失败
                db.delete(TABLE, KEY + "=?", new String[]{theme.enName});
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // result reflects only whether an exception was thrown; insert reports its own
            // failures by return value, which is not read.
            result = false;
        } finally {
            if (db != null) {
                // endTransaction commits when setTransactionSuccessful was reached and rolls back
                // otherwise.
                db.endTransaction();
            }
            DBUtil.closeDB(db, null);
        }
        return result;
    }

    public static synchronized boolean updateTheme(ThemeEntity theme) {
        if (theme == null) {
            return false;
        }
        List<ThemeEntity> list = new ArrayList<ThemeEntity>();
        list.add(theme);
        return updateTheme(list);
    }

    public static synchronized boolean updateTheme(List<ThemeEntity> themes) {
        if (themes == null || themes.isEmpty()) {
            return false;
        }
        boolean result = true;
        SQLiteDatabase db = null;
        // Iterates over a copy of the caller's list.
        List<ThemeEntity> list = new ArrayList<ThemeEntity>(themes);
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ContentValues values = null;
            for (int i = 0; i < list.size(); i++) {
                ThemeEntity theme = list.get(i);
                values = getValue(theme);
                // Matches by enName and overwrites every column from getValue; a theme with no
                // stored row changes nothing.
                db.update(TABLE, values, KEY + "=?", new String[]{String.valueOf(theme.enName)});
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

    public static synchronized boolean delTheme(ThemeEntity theme) {
        if (theme == null) {
            return false;
        }
        List<ThemeEntity> list = new ArrayList<ThemeEntity>();
        list.add(theme);
        return delTheme(list);
    }

    /**
     * Deletes by enName only, in one transaction; it does not touch theme_mapping rows.
     */
    public static synchronized boolean delTheme(List<ThemeEntity> themes) {
        if (themes == null || themes.isEmpty()) {
            return false;
        }
        boolean result = true;
        SQLiteDatabase db = null;
        List<ThemeEntity> list = new ArrayList<ThemeEntity>(themes);
        try {
            db = DBUtil.getThemeDB();
            db.beginTransaction();
            ThemeEntity theme = null;
            for (int i = 0; i < list.size(); i++) {
                theme = list.get(i);
                db.delete(TABLE, KEY + "=?", new String[]{theme.enName});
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

    /**
     * Reverses getValue: integer columns 1/0 become booleans and coverBigUrl is split back into a
     * list.
     */
    private static ThemeEntity constructInfo(Cursor c) {
        ThemeEntity theme = new ThemeEntity();
        theme.id = DBUtil.getInt(c, "id");
        theme.themeId = DBUtil.getInt(c, "themeId");
        theme.name = DBUtil.getString(c, "name");
        theme.enName = DBUtil.getString(c, "enName");
        theme.version = DBUtil.getInt(c, "version");
        theme.appver = DBUtil.getInt(c, "appver");
        theme.description = DBUtil.getString(c, "description");
        theme.url = DBUtil.getString(c, "url");
        theme.coverSmallUrl = DBUtil.getString(c, "coverSmallUrl");

        String coverBigUrl = DBUtil.getString(c, "coverBigUrl");
        if (!TextUtils.isEmpty(coverBigUrl)) {
            // StringTokenizer treats '$' and '|' each as a delimiter and skips empty tokens, so a
            // URL containing either character would not come back as one item.
            StringTokenizer tokenizer = new StringTokenizer(coverBigUrl, DIVIDER);
            List<String> urls = new ArrayList<String>(tokenizer.countTokens());
            while (tokenizer.hasMoreTokens()) {
                String url = tokenizer.nextToken();
                urls.add(url);
            }
            theme.coverBigUrls = urls;
        }
        theme.orders = DBUtil.getFloat(c, "theme_orders");
        theme.praiseNum = DBUtil.getInt(c, "praiseNum");
        theme.downloadNum = DBUtil.getInt(c, "downloadNum");
        theme.time = DBUtil.getLong(c, "time");
        theme.packetSize = DBUtil.getLong(c, "packetSize");

        theme.isUsed = DBUtil.getInt(c, "isUsed") == 1;
        theme.isApked = DBUtil.getInt(c, "isApked") == 1;
        theme.totalSize = DBUtil.getLong(c, "totalSize");
        theme.downloadedSize = DBUtil.getLong(c, "downloadedSize");
        theme.downloadedTime = DBUtil.getLong(c, "downloadedTime");
        theme.needUpdate = DBUtil.getInt(c, "needUpdate") == 1;
        theme.type = DBUtil.getString(c, ThemeColumn.type);
        return theme;
    }

    /**
     * Flattens an entity into column values; booleans are stored as 1/0 to match constructInfo.
     */
    private static ContentValues getValue(ThemeEntity theme) {
        ContentValues values = new ContentValues();
        values.put("id", theme.id);
        values.put("themeId", theme.themeId);
        values.put("name", theme.name);
        values.put("enName", theme.enName);
        values.put("version", theme.version);
        values.put("appver", theme.appver);
        values.put("description", theme.description);
        values.put("url", theme.url);
        values.put("coverSmallUrl", theme.coverSmallUrl);
        StringBuffer coverBigUrl = new StringBuffer();
        // Joins URLs with DIVIDER and cuts the trailing one, e.g. ["a","b"] gives "a$|$b". A null
        // or empty list is stored as "", which constructInfo skips on read.
        if (theme.coverBigUrls != null && !theme.coverBigUrls.isEmpty()) {
            for (int j = 0; j < theme.coverBigUrls.size(); j++) {
                coverBigUrl.append(theme.coverBigUrls.get(j)).append(DIVIDER);
            }
            coverBigUrl =  coverBigUrl.delete(coverBigUrl.length() - DIVIDER.length(), coverBigUrl.length());
        }
        values.put("coverBigUrl", coverBigUrl.toString());
        values.put("theme_orders", theme.orders);
        values.put("praiseNum", theme.praiseNum);
        values.put("downloadNum", theme.downloadNum);
        values.put("packetSize", theme.packetSize);
        values.put("time", theme.time);
        values.put("isUsed", theme.isUsed ? 1 : 0);
        values.put("isApked", theme.isApked ? 1 : 0);
        values.put("totalSize", theme.totalSize);
        values.put("downloadedSize", theme.downloadedSize);
        values.put("downloadedTime", theme.downloadedTime);
        values.put("needUpdate", theme.needUpdate ? 1 : 0);
        values.put(ThemeColumn.type, theme.type);
        return values;
    }

    // 目前不做本地文件校验
    private static void checkZipFile(List<ThemeEntity> themeList) {
    }

    /**
     * Clears isUsed on every row where it is 1, in one update without a transaction; failures are
     * only printed.
     */
    public static synchronized void setUseThemeToNoUse() {
        SQLiteDatabase db = null;
        try {
            db = DBUtil.getThemeDB();
            ContentValues values = new ContentValues();
            values.put("isUsed", 0);
            db.update(TABLE, values, "isUsed" + " = ?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, null);
        }
    }
}
