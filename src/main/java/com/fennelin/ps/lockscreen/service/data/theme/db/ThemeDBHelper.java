/*
 * Defines the schema of theme.db through SQLiteOpenHelper: onCreate builds every table in its
 * latest layout, and onUpgrade brings an older file up to VERSION step by step. The table name
 * constants are the names the DAOs query, and the columns created here must match what those DAOs
 * write and read. createTableV2 makes theme, theme_type, theme_mapping and theme_user,
 * createTableV3 makes theme_comment, and createTableV4 makes theme_update. All of them use CREATE
 * TABLE IF NOT EXISTS, so running them against an existing file leaves existing tables and their
 * rows untouched.
 */
package com.fennelin.ps.lockscreen.service.data.theme.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.ps.lockscreen.service.data.theme.db.column.CommentColumn;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeColumn;
import com.fennelin.ps.lockscreen.service.data.theme.db.column.ThemeUserColumn;
import com.fennelin.util.log.LogUtil;

/**
 * 数据库帮助类
 */
public class ThemeDBHelper extends SQLiteOpenHelper {

    public static final String DB = "theme.db";
    //主题相关
    public static final String TABLE_THEME = "theme";
    public static final String TABLE_THEME_USER = "theme_user";
    public static final String TABLE_THEME_CATEGORY = "theme_type";
    public static final String TABLE_THEME_MAPPING = "theme_mapping";

    //评论相关
    public static final String TABLE_COMMENT = "theme_comment";
    public static final String TABLE_THEME_UPDATE = "theme_update";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, passing the
     * file's stored version as oldVersion. A schema change needs three things: a higher value
     * here, a matching if block at the end of onUpgrade, and the column in the create method so
     * fresh installs get it too.
     */
    private static final int VERSION = 8;

    public ThemeDBHelper(Context ctx) {
        super(ctx, DB, null, VERSION);
    }

    /**
     * A fresh install gets the full current layout straight away, because the create methods
     * already include every column the upgrade steps add. No upgrade step runs in this case.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableV2(db);
        createTableV3(db);
        createTableV4(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d ( "lockTheme", "onUpgrade.......oldVersion=" + oldVersion + ",newVersion=" + newVersion );
        // The ifs have no else, so starting from any oldVersion every later step also runs. From
        // version 1, theme and theme_user are dropped and rebuilt with all current columns. The
        // later ALTERs on those tables then fail on existing columns, and the errors are caught
        // and printed.
        if (oldVersion <= 1) {
            try {
                // These drops have no IF EXISTS. If theme is missing, the first drop throws and
                // the second is skipped, but createTableV2 still runs after the catch.
                String clearTheme = "drop table theme";
                String clearThemeUser = "drop table theme_user";

                db.execSQL(clearTheme);
                db.execSQL(clearThemeUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            createTableV2(db);
        }

        if (oldVersion <= 2) {
            createTableV3(db);
        }
        // Both ALTERs share one try. If theme_user already has enName, the first one throws and
        // needUpdate is not attempted. For a file from version 1 that is harmless, because theme
        // was just rebuilt with needUpdate.
        if (oldVersion <= 3) {
            try {
                db.execSQL("alter table theme_user add enName VARCHAR");
                db.execSQL("alter table theme add needUpdate VARCHAR");
            } catch (Exception e) {
                e.printStackTrace();
            }
            createTableV4(db);
        }
        // Each of the following steps has its own try, so a duplicate-column error in one step
        // does not stop the steps after it.
        if (oldVersion <= 4) {
            // 表theme_type 新加字段：description (TEXT)
            LogUtil.e("ThemeDB","更新旧数据库 添加description字段");
            try {
                db.execSQL("alter table theme_type add description TEXT"); // 描述
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // directType and directUrl also share one try, so if directType already exists, directUrl
        // is not attempted.
        if(oldVersion <= 5){
            try {
                db.execSQL("alter table theme_type add directType INTEGER"); // 跳转
                db.execSQL("alter table theme_type add directUrl VARCHAR"); // 跳转
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        if(oldVersion <= 6){
            try {
                db.execSQL("alter table theme_user add "+ ThemeUserColumn.commentCount+" INT8");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if(oldVersion <= 7) {
            try {
                db.execSQL("alter table theme add "+ ThemeColumn.type+" VARCHAR");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the four tables in their current layout. Only theme declares a key. Uniqueness in
     * the other tables depends on the DAOs deleting a matching row before each insert.
     */
    private void createTableV2(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS [theme] ( \n");
        //theme
        sql.append("id INTEGER, \n");
        sql.append("themeId INTEGER,\n");
        sql.append("name VARCHAR,\n");
        // enName is theme's only key, so a plain insert of a second theme with the same enName
        // fails.
        sql.append("enName VARCHAR PRIMARY KEY,\n");
        sql.append("version INTEGER,\n");
        sql.append("appver INTEGER,\n");
        sql.append("description VARCHAR,\n");
        sql.append("url VARCHAR,\n");
        sql.append("coverSmallUrl VARCHAR,\n");
        sql.append("coverBigUrl VARCHAR,\n");
        sql.append("theme_orders FLOAT,\n");
        sql.append("praiseNum NUMBER,\n");
        sql.append("downloadNum NUMBER,\n");
        sql.append("time NUMBER,\n");
        sql.append("packetSize NUMBER,\n");
        sql.append("isUsed VARCHAR,\n");
        sql.append("isApked VARCHAR,\n");
        sql.append("totalSize NUMBER,\n");
        sql.append("downloadedSize NUMBER,\n");
        sql.append("downloadedTime NUMBER,\n");
        // needUpdate and this type column are also added by ALTER in onUpgrade for older files.
        // The two places must stay in step.
        sql.append(ThemeColumn.type+" VARCHAR,\n");
        sql.append("needUpdate VARCHAR");
        sql.append(") \n");
        db.execSQL(sql.toString());

        //theme_type
        StringBuffer sql1 = new StringBuffer();
        sql1.append("CREATE TABLE IF NOT EXISTS [theme_type] ( \n");
        sql1.append("themeId INTEGER, \n");
        sql1.append("themeParentId INTEGER, \n");
        sql1.append("name VARCHAR, \n");
        sql1.append("enName VARCHAR, \n");
        sql1.append("type INTEGER, \n");
        sql1.append("time NUMBER, \n");
        sql1.append("coverUrl VARCHAR, \n");
        sql1.append("description TEXT, \n");
        sql1.append("directType INTEGER, \n");
        sql1.append("directUrl VARCHAR \n");
        sql1.append(") \n");
        db.execSQL(sql1.toString());

        //theme_mapping
        StringBuffer sql2 = new StringBuffer();
        sql2.append("CREATE TABLE IF NOT EXISTS [theme_mapping] ( \n");
        sql2.append("id INTEGER, \n");
        sql2.append("enName VARCHAR, \n");
        sql2.append("themeId INTEGER, \n");
        sql2.append("type VARCHAR");
        sql2.append(") \n");
        db.execSQL(sql2.toString());

        //theme_user
        StringBuffer sql3 = new StringBuffer();
        sql3.append("CREATE TABLE IF NOT EXISTS [theme_user] ( \n");
        sql3.append("id INTEGER, \n");
        sql3.append("enName VARCHAR, \n");
        sql3.append("isSupported INTEGER, \n");
        sql3.append("isDownloaded INTEGER, \n");
        // commentCount is also added by ALTER for files at version 6 or lower, so keep its type
        // the same in both places.
        sql3.append(ThemeUserColumn.commentCount+" INT8");
        sql3.append(") \n");
        db.execSQL(sql3.toString());

    }

    /**
     * theme_comment declares no key. CommentDao keeps enName and id unique by deleting before each
     * insert.
     */
    private void createTableV3(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS [theme_comment] ( \n");
        sql.append(CommentColumn.id+" INTEGER, \n");
        sql.append(CommentColumn.enName+" VARCHAR, \n");
        sql.append(CommentColumn.content+" VARCHAR, \n");
        sql.append(CommentColumn.isTop+" INTEGER, \n");
        sql.append(CommentColumn.dataSources+" INTEGER, \n");
        sql.append(CommentColumn.time+" NUMBER, \n");
        sql.append(CommentColumn.isAdministrator + " INTEGER, \n");
        sql.append(CommentColumn.userName + " VARCHAR, \n");
        sql.append(CommentColumn.userIcon + " VARCHAR");
        sql.append(") \n");

        db.execSQL(sql.toString());
    }

    /**
     * Runs on fresh install and, during upgrade, for files at version 3 or lower.
     */
    private void createTableV4(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS [theme_update] ( \n");
        sql.append("id INTEGER, \n");
        sql.append("enName VARCHAR, \n");
        sql.append("url VARCHAR,\n");
        sql.append("version INTEGER,\n");
        sql.append("appver INTEGER,\n");
        sql.append("totalSize NUMBER,\n");
        sql.append("downloadedSize NUMBER,\n");
        sql.append("downloadedTime NUMBER");
        sql.append(") \n");
        db.execSQL(sql.toString());
    }

}
