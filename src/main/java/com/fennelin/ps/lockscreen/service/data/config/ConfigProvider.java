/*
 * Exposes the config table to other components through a content provider, backed by the same
 * database file as ConfigDao. Reads return a cursor tied to the request URI, and update acts as an
 * upsert keyed by the ckey in the values, mirroring each write into the process SharedPreferences
 * and notifying observers of that URI. Delete also drops the matching preference entry.
 */
package com.fennelin.ps.lockscreen.service.data.config;

import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_KEY;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_TYPE;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_VAL;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.TABLE_NAME;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.SystemClock;

import com.fennelin.util.log.LogUtil;

public class ConfigProvider extends ContentProvider {

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new ConfigDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int num = 0;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            num = db.delete(TABLE_NAME, selection, selectionArgs);
            // The first selection argument is taken as the key to drop from SharedPreferences;
            // e.g. selection ckey=? with args {x} removes row x and preference x.
            if (selectionArgs != null && selectionArgs.length > 0) {
                ProcessSPWriteUtil.remove(selectionArgs[0], getContext().getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long spCost = 0;
        long time = SystemClock.elapsedRealtime();
        int result = 0;
        String key = "";
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            key = values.getAsString(COLUMN_KEY);
            int size = db.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
            if (size <= 0) {
                db.insert(TABLE_NAME, null, values);
            }
            long startSP = SystemClock.elapsedRealtime();
            ProcessSPWriteUtil.setVal(key, values.getAsString(COLUMN_VAL), values.getAsString(COLUMN_TYPE), getContext()
                    .getApplicationContext());
            spCost = SystemClock.elapsedRealtime() - startSP;
            getContext().getContentResolver().notifyChange(uri, null);
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.w("costTime", "update " + key + " cost " + (SystemClock.elapsedRealtime() - time) + " spCost " + spCost);
        return result;
    }

}
