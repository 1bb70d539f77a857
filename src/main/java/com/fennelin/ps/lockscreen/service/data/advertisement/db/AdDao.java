/*
 * Stores and reads ad records in SQLite across three tables: rec_data holds plain Ad items,
 * ad_data holds BannerAd items that are also filtered by ad_type, and log_data holds a queue of
 * Log entries. Callers get the lazily created singleton, and every public method is synchronized
 * on it, so only one database call runs at a time. Each method opens a database through the
 * inherited helper, runs one query or one transaction, and closes the database in a finally block.
 * Exceptions are caught and printed, so callers only ever see a false, null or empty result. Each
 * status enum is stored as its int code, a null status is written as UN_DOWNLOAD, and
 * getStatusEnumType turns the code back into an enum on read.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.ps.lockscreen.service.data.advertisement.AdClient;
import com.fennelin.ps.lockscreen.service.data.base.db.BaseDao;
import com.fennelin.ps.lockscreen.service.data.response.ad.Log;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.BannerAd;
import com.fennelin.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 推送广告数据操作实现
 *
 */
public final class AdDao extends BaseDao {
    /**
     * Lazily created shared instance; the synchronized getInstance is the only place that assigns
     * it.
     */
    private static AdDao sRecDao;

    /**
     * Private so that instances are only created through getInstance.
     */
    private AdDao() {
    }

    /**
     * 获取Dao的单例
     *
     * @return 返回{@link AdDao}
     */
    public synchronized static AdDao getInstance() {
        // The check and the assignment both run under the class lock, so two threads racing here
        // still get one instance.
        if (sRecDao == null) {
            sRecDao = new AdDao();
        }
        return sRecDao;
    }

    @Override
    protected SQLiteOpenHelper initDBHelper() {
        // Each call returns a new AdDBHelper, which is the helper this DAO's database access goes
        // through.
        return new AdDBHelper();
    }
    /**
     *
     *-------------------------马赛克广告处理----------------------------
     */
    /**
     * 清除所有猜你喜欢数据
     *
     * @return 清除成功true, 清除失败false
     */
    public synchronized boolean clearAdData() {
        // Deletes every rec_data row. Returns true only if at least one row was removed, so an
        // already empty table gives false, the same as a failure.
        SQLiteDatabase db = null;
        int n = 0;
        try {
            db = getWritableDatabase();
            n = db.delete("rec_data", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return n > 0;
    }

    /**
     * 保存推送数据集合到数据库
     *
     * @param objs 数据集合
     * @return 保存成功true， 保存失败false
     */
    public synchronized boolean cacheAdData(List<Ad> objs) {
        // Writes every non-null Ad in one transaction. If objs is null or any insert throws, the
        // exception is caught, endTransaction runs without a success mark, nothing is committed
        // and the result is false.
        SQLiteDatabase db = null;
        long n = 0;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (Ad data : objs) {
                // Null entries are skipped rather than failing the whole batch.
                if (data == null) continue;
                ContentValues values = new ContentValues();
                values.put("aid", data.getId());
                values.put("icon", data.getIconUrl());
                values.put("title", data.getTitle());
                values.put("description", data.getSummary());
                values.put("category", data.getCatalog());
                values.put("stars", data.getStars());
                values.put("dl_url", data.getDlUrl());
                values.put("pkg_name", data.getPkgName());
                values.put("pkg_size", data.getPkgSize());
                // A missing status is saved as the UN_DOWNLOAD code, so every stored row has a
                // status that getAd can map back.
                values.put("status", (data.getStatus() == null ? Ad.AppStatus.UN_DOWNLOAD.status
                        : data.getStatus().status));
                // insert returns the new row id, or -1 when a row fails, and these values are
                // added up. For example, rows 3 and 4 give n = 7, so the result is true. A batch
                // where every insert fails sums to a negative value and gives false.
                n += db.insert("rec_data", null, values);
            }
            // Marked after the loop, so endTransaction in the finally block commits only when
            // every row got through.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return n > 0;
    }

    /**
     * 更新推送数据到数据库
     *
     * @param ad 推送数据
     * @return 更新成功true，更新失败false
     */
    public synchronized boolean updateAdData(Ad ad) {
        // Changes only the status column, for every rec_data row whose pkg_name matches. The other
        // fields stay as they were cached.
        SQLiteDatabase db = null;
        int n = 0;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null status is written as UN_DOWNLOAD, the same rule cacheAdData uses.
            values.put("status", (ad.getStatus() == null ? Ad.AppStatus.UN_DOWNLOAD.status
                    : ad.getStatus().status));
            n = db.update("rec_data", values, "pkg_name = ?",
                    new String[]{ad.getPkgName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // True when at least one row matched. An unknown package name, or an exception, gives
        // false.
        return n <= 0 ? false : true;
    }

    /**
     * 应用是否已经安装
     *
     * @param pkgName 应用包名
     * @return 已安装true，未安装false
     */
    public synchronized boolean isInstalledFromAd(String pkgName) {
        // Looks up the cached rec_data row and returns true only when the row exists and its
        // stored status maps to UN_INSTALL. A missing row gives false.
        Ad ad = getAd(pkgName);
        return ad != null && ad.getStatus() == Ad.AppStatus.UN_INSTALL;
    }

    /**
     * 查询某个应用的推送数据的状态
     *
     * @param pkgName 应用包名
     * @return 应用的推送数据
     */
    public synchronized Ad getAd(String pkgName) {
        // Returns null when no row matches or the query fails.
        Ad recData = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            String sql = String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s=? ", "rec_data",
                    "pkg_name");
            cursor = db.rawQuery(sql, new String[]{pkgName});
            // Every matching row is read, but each one overwrites recData, so with duplicate
            // package names the last row returned wins.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("aid"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String des = cursor.getString(cursor
                        .getColumnIndex("description"));
                String category = cursor.getString(cursor
                        .getColumnIndex("category"));
                int stars = cursor.getInt(cursor.getColumnIndex("stars"));
                String dlUrl = cursor.getString(cursor.getColumnIndex("dl_url"));
                String pkg = cursor.getString(cursor.getColumnIndex("pkg_name"));
                String size = cursor.getString(cursor
                        .getColumnIndex("pkg_size"));

                Ad.AppStatus status = Ad.AppStatus.getStatusEnumType(cursor
                        .getInt(cursor.getColumnIndex("status")));
                // The argument order differs from the column order: size comes before dlUrl, and
                // category comes after it.
                recData = new Ad(id, icon, title, des, stars,
                        size, dlUrl, category, pkg, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return recData;
    }
    /**
     *
     *-------------------------跑马灯广告处理----------------------------
     */
    /**
     * 应用是否已经安装
     *
     * @param pkgName 应用包名
     * @return 已安装true，未安装false
     */
    public synchronized boolean isInstalledFromBannerAd(String pkgName) {
        // Same check as isInstalledFromAd, but against the ad_data table: true only for an
        // existing row whose status is UN_INSTALL.
        BannerAd ad = getBannerAd(pkgName);
        return ad != null && ad.getStatus() == Ad.AppStatus.UN_INSTALL;
    }

    /**
     * 查询某个应用的推送数据的状态
     *
     * @param pkgName 应用包名
     * @return 应用的推送数据
     */
    public synchronized BannerAd getBannerAd(String pkgName) {
        // Reads ad_data rather than rec_data and adds the banner fields. As in getAd, the last
        // matching row wins, and the result is null when nothing matches.
        BannerAd recData = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            String sql = String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s=? ", "ad_data",
                    "pkg_name");
            cursor = db.rawQuery(sql, new String[]{pkgName});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("aid"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String des = cursor.getString(cursor
                        .getColumnIndex("description"));
                String category = cursor.getString(cursor
                        .getColumnIndex("category"));
                int stars = cursor.getInt(cursor.getColumnIndex("stars"));
                String dlUrl = cursor.getString(cursor.getColumnIndex("dl_url"));
                String size = cursor.getString(cursor
                        .getColumnIndex("pkg_size"));

                Ad.AppStatus status = Ad.AppStatus.getStatusEnumType(cursor
                        .getInt(cursor.getColumnIndex("status")));

                String version_code = cursor.getString(cursor
                        .getColumnIndex("versionCode"));

                String create_user = cursor.getString(cursor
                        .getColumnIndex("createUser"));

                long create_time = cursor.getLong(cursor
                        .getColumnIndex("createTime"));

                String banner_url = cursor.getString(cursor
                        .getColumnIndex("banner_url"));

                int banner_ad_type = cursor.getInt(cursor
                        .getColumnIndex("ad_type"));

                // The pkgName argument is passed in for the package name. It matched the WHERE
                // clause, so it equals the stored value.
                recData = new BannerAd(id, icon, title, des, stars,
                        size, dlUrl, category, pkgName, status, version_code,
                        create_user, create_time, banner_url, banner_ad_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return recData;
    }

    /**
     * 更新推送数据到数据库
     *
     * @param ad 推送数据
     * @return 更新成功true，更新失败false
     */
    public synchronized boolean updateBannerAdData(Ad ad) {
        // Status-only update on ad_data, matched by pkg_name. A null status is stored as
        // UN_DOWNLOAD, and the result is true when any row changed.
        SQLiteDatabase db = null;
        int n = 0;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", (ad.getStatus() == null ? Ad.AppStatus.UN_DOWNLOAD.status
                    : ad.getStatus().status));
            n = db.update("ad_data", values, "pkg_name = ?",
                    new String[]{ad.getPkgName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return n <= 0 ? false : true;
    }
    /**
     * 清除所有跑马灯广告数据
     *
     * @return 清除成功true, 清除失败false
     */
    public synchronized boolean clearBannerAdData() {
        // Deletes all ad_data rows of every ad_type. It returns false when the table was already
        // empty.
        SQLiteDatabase db = null;
        int n = 0;
        try {
            db = getWritableDatabase();
            n = db.delete("ad_data", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return n > 0;
    }

    /**
     * 保存推送数据集合到数据库
     *
     * @param objs 数据集合
     * @return 保存成功true， 保存失败false
     */
    public synchronized boolean cacheBannerAdData(List<BannerAd> objs) {
        // Inserts all banners in one transaction. A null list or a null element throws, which is
        // caught, so nothing is committed and the result is false.
        SQLiteDatabase db = null;
        long n = 0;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Unlike cacheAdData, null elements are not skipped here.
            for (BannerAd data : objs) {
                ContentValues values = new ContentValues();
                values.put("aid", data.getId());
                values.put("icon", data.getIconUrl());
                values.put("title", data.getTitle());
                values.put("description", data.getSummary());
                values.put("category", data.getCatalog());
                values.put("stars", data.getStars());
                values.put("dl_url", data.getDlUrl());
                values.put("pkg_name", data.getPkgName());
                // Stores the size from getPkgSizeFormatMb, whereas rec_data stores getPkgSize.
                // Readers get back whatever string was written.
                values.put("pkg_size", data.getPkgSizeFormatMb());
                values.put("status", (data.getStatus() == null ? Ad.AppStatus.UN_DOWNLOAD.status
                        : data.getStatus().status));
                values.put("versionCode", data.getVersionCode());
                values.put("createUser", data.getCreateUser());
                values.put("createTime", data.getCreateTime());
                values.put("banner_url", data.getBannerUrl());
                values.put("ad_type", data.getAdType());
                // n is overwritten on each pass, so the return value depends only on the last
                // insert: a row id above 0 gives true, and -1 gives false.
                n = db.insert("ad_data", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return n > 0;
    }
    /**
     * 获取缓存到本地的跑马灯广告数据
     *
     * @return
     */
    public synchronized List<BannerAd> getCachedBannerAds(AdClient.AdType adType) {
        // Returns every cached banner of the given type, or an empty list when none match or the
        // query fails.
        List<BannerAd> allAds = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // The type code is formatted straight into the SQL with %d, so it must be an integral
            // value. For example, type 2 gives "SELECT * FROM ad_data WHERE ad_type=2;". A null
            // adType throws here, which is caught, and the method returns the empty list.
            String sql = String.format(Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s=%d;", "ad_data",
                    "ad_type", adType.type);
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("aid"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor
                        .getColumnIndex("description"));
                String category = cursor.getString(cursor
                        .getColumnIndex("category"));
                int stars = cursor.getInt(cursor.getColumnIndex("stars"));
                String dl_url = cursor.getString(cursor.getColumnIndex("dl_url"));

                String pkg_name = cursor.getString(cursor
                        .getColumnIndex("pkg_name"));
                String pkg_size = cursor.getString(cursor
                        .getColumnIndex("pkg_size"));
                Ad.AppStatus status = Ad.AppStatus.getStatusEnumType(cursor.getInt(cursor
                        .getColumnIndex("status")));
                String versionCode = cursor.getString(cursor
                        .getColumnIndex("versionCode"));
                String createUser = cursor.getString(cursor
                        .getColumnIndex("createUser"));
                long createTime = cursor.getLong(cursor
                        .getColumnIndex("createTime"));
                String banner_url = cursor.getString(cursor
                        .getColumnIndex("banner_url"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("ad_type"));

                // The argument order matches getBannerAd: size comes before the download URL.
                BannerAd ad = new BannerAd(id, icon, title, description, stars, pkg_size, dl_url, category, pkg_name, status, versionCode, createUser, createTime, banner_url, type);
                allAds.add(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return allAds;
    }
    /**
     * 获取马赛克广告数据
     *
     * @param initialCapacity 最多返回的条数，小于0不限制，等于0返回空集合
     * @return
     */
    public synchronized List<Ad> getCachedAds(int initialCapacity) {
        // Returns the cached Ad rows in the order the table yields them, with no ORDER BY.
        List<Ad> allAds = new ArrayList<Ad>();
        // A zero capacity returns an empty list right away, without opening the database.
        if (initialCapacity == 0) return allAds;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * FROM rec_data");
            // Only a positive value adds a LIMIT clause. For example, 5 gives "SELECT * FROM
            // rec_data limit 0,5", while a negative value leaves the query without a limit, so
            // every row is read.
            if (initialCapacity > 0) {
                sql.append(" limit 0," + initialCapacity);
            }
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("aid"));
                String icon = cursor.getString(cursor.getColumnIndex("icon"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor
                        .getColumnIndex("description"));
                String category = cursor.getString(cursor
                        .getColumnIndex("category"));
                int stars = cursor.getInt(cursor.getColumnIndex("stars"));
                String dl_url = cursor.getString(cursor.getColumnIndex("dl_url"));

                String pkg_name = cursor.getString(cursor
                        .getColumnIndex("pkg_name"));
                String pkg_size = cursor.getString(cursor
                        .getColumnIndex("pkg_size"));
                Ad.AppStatus status = Ad.AppStatus.getStatusEnumType(cursor.getInt(cursor
                        .getColumnIndex("status")));

                Ad ad = new Ad(id, icon, title, description, stars, pkg_size, dl_url, category, pkg_name, status);
                allAds.add(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return allAds;
    }
    /**
     *
     *-------------------------日志队列处理----------------------------
     */
    /**
     * 存储一些日志到队列中去
     *
     *
     * @param logs
     * @return
     */
    public synchronized boolean saveToLogQueue(Log... logs) {
        // Adds all logs in one transaction and skips any log whose uniqueKey already exists in
        // log_data, so saving the same log twice leaves a single row.
        boolean isSuccessful = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (Log log : logs) {
                // The insert copies its values from a SELECT, which yields one row only when the
                // NOT EXISTS check finds no row with this uniqueKey. This makes the insert
                // conditional inside a single statement.
                String sql = "INSERT INTO log_data" +
                        "(uniqueKey,pkg_name,type,status) " +
                        "SELECT ?,?,?,? " +
                        "WHERE NOT EXISTS(" +
                        "SELECT * FROM log_data" +
                        " WHERE uniqueKey=?" +
                        ")";
                // The uniqueKey is bound twice: first as the value to insert, and then as the
                // fifth parameter for the NOT EXISTS lookup. The order must match the
                // placeholders.
                db.execSQL(sql, new Object[]{log.uniqueKey, log.pkgName, log.type, log.statuts,
                        log.uniqueKey});
            }
            db.setTransactionSuccessful();
            // Set only after every statement ran. With no logs passed, nothing is written and the
            // result is still true.
            isSuccessful = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return isSuccessful;
    }

    /**
     * 清除日志队列中的所有元素
     *
     * @return
     */
    public synchronized boolean clearLogQueue() {
        // Empties the whole log queue. It returns true only if rows were removed, and logs the
        // count, which stays 0 when the delete fails.
        SQLiteDatabase db = null;
        long n = 0;
        try {
            db = getWritableDatabase();
            n = db.delete("log_data", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        LogUtil.d(LOG_TAG,"删除日志队列="+n);
        return n > 0;
    }

    /**
     * 获取日志队列中所有内容
     *
     * @return
     */
    public synchronized List<Log> getLogQueue() {
        // Reads every queued log in table order and rebuilds each one from its four columns. It
        // returns an empty list when the queue is empty or the query fails.
        List<Log> logs = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * FROM log_data");
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                String uniqueKey = cursor.getString(cursor
                        .getColumnIndex("uniqueKey"));
                String pkg_name = cursor.getString(cursor
                        .getColumnIndex("pkg_name"));
                int type = cursor.getInt(cursor
                        .getColumnIndex("type"));
                int status = cursor.getInt(cursor
                        .getColumnIndex("status"));

                Log log = new Log(uniqueKey,pkg_name,type, status);
                logs.add(log);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return logs;
    }
}
