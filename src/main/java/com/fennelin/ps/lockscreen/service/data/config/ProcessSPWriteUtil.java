/*
 * Writes typed copies of config values into one SharedPreferences file, so code reading
 * preferences sees what the config table holds. setVal turns the stored text back into the type
 * named by the type tag, and every setter commits synchronously before returning.
 */
package com.fennelin.ps.lockscreen.service.data.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fennelin.ps.lockscreen.service.data.config.Config.Configs;

/**
 * 设置sp
 */
public class ProcessSPWriteUtil {
    /**
     * Preference file name, also read by ProcessSpCopyUtil when copying entries into the table.
     */
    public static final String PROCESS_SP_UTIL = "ProcessSPUtil";

    public static SharedPreferences getSP(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(PROCESS_SP_UTIL, Context.MODE_APPEND);
        return sp;
    }

    /**
     * commit blocks until the write finishes; its boolean result is ignored here and in the other
     * setters.
     */
    public static void setString(String key, String val, Context cxt) {
        SharedPreferences pref = getSP(cxt);
        Editor edit = pref.edit();
        edit.putString(key, val);
        edit.commit();
    }

    public static void setBoolean(String key, boolean val, Context cxt) {
        SharedPreferences pref = getSP(cxt);
        Editor edit = pref.edit();
        edit.putBoolean(key, val);
        edit.commit();
    }

    public static void setFloat(String key, float val, Context cxt) {
        SharedPreferences pref = getSP(cxt);
        Editor edit = pref.edit();
        edit.putFloat(key, val);
        edit.commit();
    }

    public static void setInt(String key, int val, Context cxt) {
        SharedPreferences pref = getSP(cxt);
        Editor edit = pref.edit();
        edit.putInt(key, val);
        edit.commit();
    }

    public static void setLong(String key, long val, Context cxt) {
        SharedPreferences pref = getSP(cxt);
        Editor edit = pref.edit();
        edit.putLong(key, val);
        edit.commit();
    }

    /**
     * An unknown or null type writes nothing. A parse failure, such as "abc" with type int, is
     * caught and also writes nothing; Boolean.parseBoolean never fails, so any text other than
     * true, ignoring case, is stored as false.
     */
    public static void setVal(String key, String val, String type, Context cxt) {
        try {
            if (Configs.TYPE_BOOLEAN.equals(type)) {
                setBoolean(key, Boolean.parseBoolean(val), cxt);
            } else if (Configs.TYPE_FLOAT.equals(type)) {
                setFloat(key, Float.parseFloat(val), cxt);
            } else if (Configs.TYPE_LONG.equals(type)) {
                setLong(key, Long.parseLong(val), cxt);
            } else if (Configs.TYPE_STRING.equals(type)) {
                setString(key, val, cxt);
            } else if (Configs.TYPE_INT.equals(type)) {
                setInt(key, Integer.parseInt(val), cxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the key whatever type it was stored with.
     */
    public static void remove(String key, Context cxt) {
        SharedPreferences sp = getSP(cxt);
        sp.edit().remove(key).commit();
    }
}
