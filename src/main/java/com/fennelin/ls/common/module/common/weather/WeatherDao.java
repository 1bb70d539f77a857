/*
 * Caches raw weather text per city in a small SQLite table. Each read or write opens its own
 * helper and writable database and closes it in a finally block, so no connection is held between
 * calls. Both public methods normalize the city through parseCity. saveWeather replaces any
 * earlier row for that city inside one transaction, which keeps at most one row per city among the
 * rows written here.
 */
package com.fennelin.ls.common.module.common.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherDao {

    public static final String TABLE = "weather";
    public static final String DB = "weather.db";
    /**
     * Stamps each saved row with the device's local time to the minute.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private SQLiteDatabase getDB() {
        WeatherDBHelper helper = new WeatherDBHelper(LockScreenContext.getContext());
        return helper.getWritableDatabase();
    }

    /**
     * Each resource is closed in its own try, so a failure on one is printed and does not stop the
     * other from closing.
     */
    private void closeDB(SQLiteDatabase db, Cursor cursor) {
        if(db != null) {
            try {
                db.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(cursor != null) {
            try {
                cursor.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class WeatherDBHelper extends SQLiteOpenHelper {

        /**
         * Schema version. onUpgrade does nothing, so raising this number changes no existing
         * table.
         */
        private static final int VERSION = 1;

        public WeatherDBHelper(Context ctx) {
            super(ctx, DB, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Three text columns and no key. Uniqueness per city comes only from saveWeather
            // deleting before it inserts.
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE [");
            sql.append(TABLE);
            sql.append("] ( \n");
            sql.append("[city] VARCHAR,\n");
            sql.append("[content] VARCHAR,\n");
            sql.append("[updatetime] VARCHAR\n");
            sql.append(") \n");
            db.execSQL(sql.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

	public String getWeather(String loc) {
        if(TextUtils.isEmpty(loc)) return null;

        loc = parseCity(loc);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String result = null;
        try {
            db = getDB();
            String sql = "select * from " + TABLE + " where city=?";
            cursor = db.rawQuery(sql, new String[]{loc});
            // If several rows match, the last one read wins. With no match, or on an error, the
            // result stays null.
            while(cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("content"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db, cursor);
        }

		return result;
	}

	public void saveWeather(String loc, String content) {
        if(TextUtils.isEmpty(loc)) return;

        loc = parseCity(loc);

        SQLiteDatabase db = null;
        try {
            db = getDB();
            db.beginTransaction();

            // The delete and the insert take effect together only once setTransactionSuccessful
            // runs. An exception before that point makes endTransaction roll both back.
            db.delete(TABLE, "city=?", new String[] {loc});

            ContentValues contentValues = new ContentValues();
            contentValues.put("city", loc);
            contentValues.put("content", content);
            contentValues.put("updatetime", format.format(new Date()));
            db.insert(TABLE, null, contentValues);

            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended before the database is closed, because it must end on an
            // open connection.
            db.endTransaction();
            closeDB(db, null);
        }
	}

    // 去掉省份前缀和"市"后缀
    private String parseCity(String loc) {
        // Example: "广东省广州市" splits on "省" to give "广州市", then on "市" to give "广州". Text without
        // either marker is only trimmed.
        String[] s = loc.split("省");
        return s[s.length-1].split("市")[0].trim();
    }

}
