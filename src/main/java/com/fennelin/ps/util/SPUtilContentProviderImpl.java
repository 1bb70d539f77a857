/*
 * Stores settings as string rows, with the columns ckey, cval and type, in the content provider
 * reached through Config.Configs.CONTENT_URI. Every typed setter turns its value into text and
 * passes it to update, which also records a type name. Every typed getter reads the raw text
 * through getString(key, def) and parses it. It falls back to the default when the row is missing,
 * empty or unparsable. The typed methods route only through update, getString(key, def) and
 * remove. A subclass that overrides those three therefore moves all storage elsewhere.
 */
package com.fennelin.ps.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.plugin.theme.container.service.SPInterfate;
import com.fennelin.ps.lockscreen.service.data.util.DBUtil;
import com.fennelin.util.log.LogUtil;

/**
 * 类的用途 sp替代
 */
public class SPUtilContentProviderImpl implements SPInterfate{
    /**
     * The context is fetched from LockScreenContext on each call, so every operation looks up the
     * content resolver anew.
     */
    protected Context getContext(){
        return LockScreenContext.getContext();
    }
    @Override
    public void setString(String key, String val) {
        update(key, val, "String");
    }

    @Override
    public void setBoolean(String key, boolean val) {
        // The boolean is stored as the text "true" or "false", which getBoolean parses back with
        // Boolean.valueOf.
        update(key, String.valueOf(val), "boolean");
    }

    @Override
    public void setFloat(String key, float val) {
        update(key, String.valueOf(val), "float");
    }

    @Override
    public void setInt(String key, int val) {
        update(key, String.valueOf(val), "int");
    }

    @Override
    public void setLong(String key, long val) {
        update(key, String.valueOf(val), "long");
    }

    @Override
    public String getString(String key) {
        // With a null default, a key with no row comes back as null.
        return getString(key, null);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        boolean result = def;
        // A missing key yields null here, and isEmpty treats null and "" alike, so both keep def.
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Boolean.valueOf does not throw: any text other than "true" (ignoring case) gives
                // false, so a stored "yes" returns false rather than def.
                result = Boolean.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public int getInt(String key) {
        // -1 is returned when the key is absent or its text is not an integer.
        return getInt(key, -1);
    }

    @Override
    public int getInt(String key, int def) {
        int result = def;
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // A NumberFormatException is swallowed, so "12a" or "3.5" leaves def in place.
                result = Integer.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public long getLong(String key) {
        return getLong(key, -1);
    }

    @Override
    public long getLong(String key, long def) {
        long result = def;
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Parsing as long accepts values beyond int range, e.g. "3000000000", which getInt
                // would reject and replace with def.
                result = Long.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, -1);
    }

    @Override
    public float getFloat(String key, float def) {
        float result = def;
        String value = getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Float.valueOf accepts forms such as "1.5" or "1e3"; anything else leaves def.
                result = Float.valueOf(value);
            } catch (Exception e) {
            }
        }
        return result;
    }
    /**
     * Writes one key through the resolver's update with no where clause, so locating the row by
     * its ckey value is left to the provider; the elapsed time is logged afterwards.
     */
    public void update(String key, String val, String type){
        // elapsedRealtime is monotonic, so the measured cost is not skewed by wall-clock changes.
        long start = SystemClock.elapsedRealtime();

        ContentValues values = new ContentValues();
        values.put("ckey", key);
        values.put("cval", val);
        values.put("type", type);
        getContext().getContentResolver().update(com.fennelin.ps.lockscreen.service.data.config.Config.Configs.CONTENT_URI, values, null, null);

        // Each write logs the key, its cost in milliseconds and the current process id at warning
        // level.
        LogUtil.w("costTime", "key " + key + " cost " + (SystemClock.elapsedRealtime() - start) + " pid " + android.os.Process.myPid());
    }

    @Override
    public String getString(String key, String def) {
        String val = def;
        Cursor cursor = null;
        try {
            // Only cval is projected, and the key is bound as a selection argument rather than
            // spliced into the SQL text.
            cursor = getContext().getContentResolver().query(com.fennelin.ps.lockscreen.service.data.config.Config.Configs.CONTENT_URI, new String[]{"cval"}, "ckey=?", new String[]{key}, null);
            if (cursor == null) {
                // This early return still passes through the finally block, which is handed a null
                // cursor.
                return def;
            }
            // Only the first matching row is read; any further rows with the same ckey are
            // ignored.
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the column is absent, and then def is kept.
                int idx = cursor.getColumnIndex("cval");
                if (idx > -1) {
                    // A row whose cval is null replaces def with null.
                    val = cursor.getString(idx);
                }
            }
        } catch (Exception e) {
            // On a query failure the method returns whatever val holds, which is def unless the
            // read had already succeeded.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return and the exception
            // path.
            DBUtil.closeCursor(cursor);
        }
        return val;
    }

    @Override
    public void remove(String key) {
        // Deletes every row whose ckey equals the key.
        getContext().getContentResolver().delete(com.fennelin.ps.lockscreen.service.data.config.Config.Configs.CONTENT_URI, "ckey=?", new String[]{key});
    }
}
