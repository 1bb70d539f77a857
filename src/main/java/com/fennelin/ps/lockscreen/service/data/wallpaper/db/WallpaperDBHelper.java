/*
 * Opens wallpaper.db and owns its schema: five tables for wallpapers, their comments, classes,
 * class images and a log. onCreate runs every createTableV step for a new install. onUpgrade
 * replays only the steps added after the installed version. Every CREATE uses IF NOT EXISTS, so a
 * step that reaches a table already present does nothing.
 */
package com.fennelin.ps.lockscreen.service.data.wallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WallpaperDBHelper  extends SQLiteOpenHelper {

	public final static String TABLE_WALLPAPER_COMMENT = "wallpaper_comment";

	public final static String TABLE_WALLPAPER = "wallpaper";

	public final static String TABLE_WALL_PAPER_LOG = "wall_paper_log";

	public final static String TABLE_WALL_PAPER_ONE_CLASS = "wall_paper_one_class";

	public final static String TABLE_WALL_PAPER_ONE_IMG = "wall_paper_one_img";

	public static final String DB = "wallpaper.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions; each
	 * new step needs a branch there and a call in onCreate.
	 */
	private static final int VERSION = 5;

	public WallpaperDBHelper(Context ctx) {
		super(ctx, DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTableV1(db);
		createTableV2(db);
		createTableV3(db);
		createTableV4(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 0 or 1, the wallpaper table gains userContent and the comment table is
		// created; the checks below are not exclusive, so such a database also runs the V3 and V4
		// steps.
		if (oldVersion <= 1) {// 0,1升级
			db.execSQL("ALTER TABLE " + TABLE_WALLPAPER + " ADD COLUMN userContent VARCHAR");
			createTableV2(db);
		}

		if (oldVersion <= 2) {
			createTableV3(db);
		}

		if (oldVersion <= 3) {
			createTableV4(db);
		} else if (oldVersion <= 4) {
			db.execSQL("ALTER TABLE " + TABLE_WALL_PAPER_LOG + " ADD COLUMN source_type INTEGER");
		}

	}

	private void createTableV1(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// Table names are wrapped in square brackets as quoted identifiers.
		sql.append("CREATE TABLE IF NOT EXISTS [" + TABLE_WALLPAPER + "] ( \n");
		sql.append("id INTEGER, \n");
		sql.append("name VARCHAR,\n");
		sql.append("imageUrl VARCHAR,\n");
		sql.append("content VARCHAR,\n");
		sql.append("model INTEGER,\n");
		sql.append("praiseNum INTEGER,\n");
		sql.append("time NUMBER,\n");
		sql.append("userContent VARCHAR,\n");
		sql.append("isSupported INTEGER\n");
		sql.append(") \n");
		db.execSQL(sql.toString());
	}

	private void createTableV2(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS [" + TABLE_WALLPAPER_COMMENT + "] ( \n");
		sql.append("id INTEGER, \n");
		sql.append("userIcon VARCHAR,\n");
		sql.append("userName VARCHAR,\n");
		sql.append("content VARCHAR,\n");
		sql.append("wallpaperId INTEGER,\n");
		sql.append("selectedNum INTEGER");
		sql.append(") \n");
		db.execSQL(sql.toString());
	}

	private void createTableV3(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS [" + TABLE_WALL_PAPER_ONE_CLASS + "] ( \n");
		sql.append("id INTEGER ,\n");
		sql.append("name VARCHAR , \n");
		sql.append("desc VARCHAR,\n");
		sql.append("img_url VARCHAR,\n");
		sql.append("orders INTEGER ,\n");
		sql.append("count INTEGER ,\n");
		sql.append("flag INTEGER ,\n");
		sql.append("create_time NUMBER , \n");
		// client_create_time holds the yyyyMMdd day on which WallPaperOneClassDao stored the row.
		sql.append("client_create_time INTEGER");
		sql.append(") \n");
		db.execSQL(sql.toString());

		StringBuffer sql2 = new StringBuffer();
		sql2.append("CREATE TABLE IF NOT EXISTS [" + TABLE_WALL_PAPER_ONE_IMG + "] ( \n");
		sql2.append("id INTEGER ,\n");
		sql2.append("image_url VARCHAR , \n");
		sql2.append("mid_image_url VARCHAR , \n");
		sql2.append("small_image_url VARCHAR, \n");
		sql2.append("orders INTEGER , \n");
		sql2.append("one_class_id INTEGER , \n");
		sql2.append("create_time NUMBER , \n");
		sql2.append("client_create_time INTEGER");
		sql2.append(") \n");

		db.execSQL(sql2.toString());
	}

	private void createTableV4(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE IF NOT EXISTS [" + TABLE_WALL_PAPER_LOG + "] ( \n");
		// Only the log table has a key; the other tables allow duplicate ids, so the DAOs check
		// for a row or delete it before inserting.
		sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT ,\n");
		sql.append("udid VARCHAR , \n");
		sql.append("wall_paper_id INTEGER,\n");
		sql.append("type INTEGER,\n");
		sql.append("source_type INTEGER,\n");
		sql.append("status INTEGER,\n");
		sql.append("create_time NUMBER ");
		sql.append(") \n");
		db.execSQL(sql.toString());
	}

}
