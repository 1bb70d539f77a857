/*
 * Defines the SQLite schema for rec.db at version 3: an ad table rec_data, a banner table ad_data
 * with a banner URL and ad type, and a log table log_data. A new install builds all three in
 * onCreate, while onUpgrade applies, in order, each step the old version lacks.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.ps.lockscreen.service.data.base.db.BaseSQLiteOpenHelper;
import com.fennelin.util.log.LogUtil;

public final class AdDBHelper extends BaseSQLiteOpenHelper {

    private static final String REC_DB_NAME = "rec.db";
    /**
     * Raising this triggers onUpgrade. Any new step must go there and also into onCreate, since
     * new installs never run onUpgrade.
     */
    private static final int REC_DB_VERSION = 3;

    /**
     * Package-private, so only code in this package can create the helper.
     */
    AdDBHelper() {
        super(REC_DB_NAME, REC_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAdTable(db);
        createBannerAdTable(db);
        createLogTable(db);
    }

    private void createAdTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS rec_data").append("(");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("aid INTEGER,");
        sb.append("icon TEXT NOT NULL,");
        sb.append("title TEXT NOT NULL,");
        sb.append("description TEXT NOT NULL,");
        sb.append("category TEXT,");
        sb.append("stars INTEGER,");
        sb.append("dl_url TEXT NOT NULL,");
        sb.append("pkg_name TEXT NOT NULL,");
        sb.append("pkg_size TEXT NOT NULL,");
        sb.append("status INTEGER NOT NULL");
        sb.append(");");
        LogUtil.d(TAG, sb.toString());
        db.execSQL(sb.toString());
    }

    // 删除旧的广告表
    private void dropOldBannerAdTable(SQLiteDatabase db) {
        // The SQLException is caught and printed so onUpgrade still goes on to
        // createBannerAdTable.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("DROP TABLE IF EXISTS ad_data").append(";");
            LogUtil.d(TAG, sb.toString());
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createBannerAdTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ad_data").append("(");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("aid INTEGER NOT NULL,");
        sb.append("icon TEXT,");
        sb.append("title TEXT NOT NULL,");
        sb.append("description TEXT,");
        sb.append("category TEXT,");
        sb.append("stars INTEGER,");
        sb.append("dl_url TEXT NOT NULL,");
        sb.append("pkg_name TEXT NOT NULL,");
        sb.append("pkg_size TEXT,");
        sb.append("versionCode TEXT,");
        sb.append("createUser TEXT,");
        sb.append("createTime TEXT,");
        sb.append("banner_url TEXT NOT NULL,");
        sb.append("status INTEGER NOT NULL,");
        sb.append("ad_type INTEGER NOT NULL");
        sb.append(");");
        LogUtil.d(TAG, sb.toString());
        db.execSQL(sb.toString());
    }

    private void createLogTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS log_data").append("(");
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // uniqueKey, pkg_name, type and status are all NOT NULL, so every log insert must supply
        // each of them.
        sb.append("uniqueKey TEXT NOT NULL,");
        sb.append("pkg_name TEXT NOT NULL,");
        sb.append("type INTEGER NOT NULL,");
        sb.append("status INTEGER NOT NULL");
        sb.append(");");
        LogUtil.d(TAG, sb.toString());
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "数据库升级... oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // The steps add up: upgrading from 1 runs both blocks, and upgrading from 2 runs only the
        // second.
        if (oldVersion < 2) {
            createLogTable(db);
        }
        if (oldVersion < 3) {
            // ad_data is dropped and rebuilt rather than altered, so cached banner rows are lost
            // on this upgrade; IF NOT EXISTS keeps the create from failing if the drop did not
            // happen.
            dropOldBannerAdTable(db);
            createBannerAdTable(db);
        }
    }
}
