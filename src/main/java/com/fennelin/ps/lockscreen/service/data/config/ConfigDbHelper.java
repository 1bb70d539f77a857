/*
 * Creates the config database file with one key/value/type table, used by both ConfigDao and
 * ConfigProvider through their own helper instances.
 */
package com.fennelin.ps.lockscreen.service.data.config;

import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_KEY;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_TYPE;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_VAL;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.TABLE_NAME;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "config2.db";
    private static final int DATABASE_VERSION = 1;

    public ConfigDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ckey is the primary key, so each key has at most one row; values are kept as text and
        // type records how to parse them back.
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_KEY + " VARCHAR(512)  NOT NULL PRIMARY KEY,"
                + COLUMN_VAL + " VARCHAR(512)," + COLUMN_TYPE + " VARCHAR(62)" + ");";
        db.execSQL(sql);
    }

    /**
     * At version 1 there is no schema change to apply.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
