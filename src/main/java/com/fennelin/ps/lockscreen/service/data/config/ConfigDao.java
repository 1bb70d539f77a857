/*
 * Stores configuration rows in an SQLite table, where each row holds a key, a value and a type,
 * and passes updates and removals on to ProcessSPWriteUtil. Every public method is synchronized on
 * the class and gets a new helper from getHelper. Each one closes the database in finally, so
 * calls run one at a time and no connection stays open between them. Exceptions are printed and
 * swallowed: getString falls back to the caller's default, saveConfigsIfNotExit returns false, and
 * update and remove return with nothing to show.
 */
package com.fennelin.ps.lockscreen.service.data.config;

import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_KEY;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_TYPE;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.COLUMN_VAL;
import static com.fennelin.ps.lockscreen.service.data.config.Config.Configs.TABLE_NAME;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.util.log.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigDao {
    /**
     * Inserts only rows whose key is not yet stored, so existing values are never overwritten. For
     * example, with key a stored, the list [a, b] inserts only b. A null or empty list returns
     * true without touching the database.
     */
    public synchronized static boolean saveConfigsIfNotExit(List<ContentValues> configs) {
        boolean result = true;
        if (configs != null && !configs.isEmpty()) {
            SQLiteDatabase db = null;
            try {
                // Keys are read before the write transaction opens. getAllKeys closes its own
                // database, but it shares the class lock, so no other call here can add a key
                // between this read and the inserts.
                Set<String> keys = getAllKeys();
                db = getHelper().getWritableDatabase();
                db.beginTransaction();
                for (int i = 0; i < configs.size(); i++) {
                    ContentValues value = configs.get(i);
                    if (!keys.contains(value.getAsString(COLUMN_KEY))) {
                        db.insert(TABLE_NAME, null, value);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                DBUtil.closeDB(db);
            }
        }
        return result;
    }

    /**
     * Returns an empty set if the query fails, so the caller would then treat every key as new.
     */
    private synchronized static Set<String> getAllKeys() {
        Set<String> keys = new HashSet<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getHelper().getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_KEY}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
                keys.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db, cursor);
        }
        return keys;
    }

    /**
     * Works as an upsert: it updates by key first, and if zero rows matched it inserts a new row.
     */
    public synchronized static void update(String key, String val, String type) {
        long spCost = 0;
        long time = SystemClock.elapsedRealtime();
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VAL, val);
            values.put(COLUMN_TYPE, type);
            int size = db.update(TABLE_NAME, values, COLUMN_KEY + "=?", new String[]{key});
            if (size <= 0) {
                db.insert(TABLE_NAME, null, values);
            }
            long startSP = SystemClock.elapsedRealtime();
            // Runs only after the database write completed without throwing. spCost stays 0 if an
            // exception skips this step.
            ProcessSPWriteUtil.setVal(key, values.getAsString(COLUMN_VAL), values.getAsString(COLUMN_TYPE), LockScreenContext
                    .getContext());
            spCost = SystemClock.elapsedRealtime() - startSP;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db);
        }
        // Logged after finally, so the time includes closing the database and is logged even on
        // failure.
        LogUtil.d("costTime", "update " + key + " cost " + (SystemClock.elapsedRealtime() - time) + " spCost " + spCost);
    }

    public synchronized static String getString(String key, String def) {
        long time = SystemClock.elapsedRealtime();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // def is returned when no row matches, when the column is missing or when the query
        // throws. A stored SQL null returns null, not def.
        String val = def;
        try {
            db = getHelper().getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_VAL}, COLUMN_KEY + "=?", new String[]{key}, null, null,
                    null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_VAL);
                if (columnIndex > -1) {
                    val = cursor.getString(columnIndex);
                }
            }
            LogUtil.d("costTime", "getString " + key + " cost " + (SystemClock.elapsedRealtime() - time));
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            DBUtil.closeDB(db, cursor);
        }
        return val;
    }


    public synchronized static void remove(String key) {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getWritableDatabase();
            db.delete(Config.Configs.TABLE_NAME, Config.Configs.COLUMN_KEY + "=?", new String[]{key});
            // Runs only if the delete did not throw.
            ProcessSPWriteUtil.remove(key, LockScreenContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeDB(db);
        }
    }

    /**
     * Builds a new helper on each call, so no database handle is cached between calls.
     */
    private static SQLiteOpenHelper getHelper() {
        return new ConfigDbHelper(LockScreenContext.getContext());
    }
}
