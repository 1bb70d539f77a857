/*
 * Gives plugin code static access to the host's key-value settings. Every setter, getter and
 * remove forwards unchanged to one SPInterfate object from SPFactory, so all callers of this class
 * read and write through the same store. Defaults for the one-argument getters come from that
 * implementation.
 */
package com.fennelin.ps.util;

import com.fennelin.plugin.theme.container.service.SPFactory;
import com.fennelin.plugin.theme.container.service.SPInterfate;

/**
 * 宿主进程的SP工具类。只适用于插件获取宿主SP，如果在宿主需要使用SP，请参考{@link SPUtil}
 * 
 */
public class ProcessSPUtil {

    /**
     * Fetched once when the class is initialized, then shared by every call after that.
     */
    static SPInterfate deletage = SPFactory.getImpl();

    public static void setString(String key, String val) {
        deletage.setString(key, val);
    }

    public static void setBoolean(String key, boolean val) {
        deletage.setBoolean(key, val);
    }

    public static void setFloat(String key, float val) {
        deletage.setFloat(key, val);
    }

    public static void setInt(String key, int val) {
        deletage.setInt(key, val);
    }

    public static void setLong(String key, long val) {
        deletage.setLong(key, val);
    }

    /**
     * SPHelper, one implementation of the interface, returns null here and false or -1 from the
     * other one-argument getters.
     */
    public static String getString(String key) {
        return deletage.getString(key);
    }

    public static String getString(String key, String defal) {
        return deletage.getString(key, defal);
    }

    public static boolean getBoolean(String key) {
        return deletage.getBoolean(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return deletage.getBoolean(key, def);
    }

    public static int getInt(String key) {
        return deletage.getInt(key);
    }

    public static int getInt(String key, int def) {
        return deletage.getInt(key, def);
    }

    public static long getLong(String key) {
        return deletage.getLong(key);
    }

    public static long getLong(String key, long def) {
        return deletage.getLong(key, def);
    }

    public static float getFloat(String key) {
        return deletage.getFloat(key);
    }

    public static float getFloat(String key, float def) {
        return deletage.getFloat(key, def);
    }

    /**
     * Forwards removal of the key to the same object that holds the values.
     */
    public static void remove(String key) {
        deletage.remove(key);
    }

}
