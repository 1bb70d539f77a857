/*
 * Offers static typed settings storage that goes to one of two backends, chosen by the TODB flag
 * at each call. When the flag is false, values go to the SharedPreferences file SP_NAME through
 * its typed put and get methods. When it is true, values are stored as text through Config's item
 * methods and parsed on read. Switching the flag only redirects later calls; data already written
 * to one backend is not copied to the other. In the preferences path a key must be read with the
 * same type it was written with.
 */
package com.fennelin.ps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;

/**
 * 类的用途 sp替代
 */
public class SPUtilSharePreferenceImpl {
	/**
	 * Name of the preferences file used whenever TODB is false.
	 */
	public static final String SP_NAME = "SPUtilSharePreferenceImpl";
    /**
     * Read on every call, so changing it switches backends immediately; it starts false, meaning
     * SharedPreferences.
     */
    public static boolean TODB = false;
	private static Context getContext(){
		return LockScreenContext.getContext();
	}

	/**
	 * mode starts at 0, so it ends up holding just the one flag chosen by the SDK check;
	 * MODE_MULTI_PROCESS makes Android reload the file when another process has changed it.
	 */
	public static SharedPreferences getSP() {
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
            return getContext().getSharedPreferences(SP_NAME, mode);
        } else {
            mode |= Context.MODE_APPEND;
            return getContext().getSharedPreferences(SP_NAME, mode);
        }
    }

	/**
	 * 将参数值存入SharePreference
	 * 
	 * @param key
	 * @param val
	 */
	public static void setString(String key, String val) {
        if(TODB){
            // In database mode every type is stored as plain text through Config.
            Config.setItem(key, val);
        }else{
            SharedPreferences pref = getSP();
            SharedPreferences.Editor edit = pref.edit();
            edit.putString(key, val);
            // commit writes synchronously and blocks the caller until the file is written.
            edit.commit();
        }
	}

	/**
	 * 将boolean值存入SharePreference
	 * 
	 * @param key
	 * @param val
	 */
	public static void setBoolean(String key, boolean val) {
        if(TODB){
            // Stored as "true" or "false", which getBoolean later parses with Boolean.valueOf.
            Config.setItem(key, String.valueOf(val));
        }else{
            SharedPreferences pref = getSP();
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean(key, val);
            edit.commit();
        }
	}

	/**
	 * 将float值存入SharePreference
	 * 
	 * @param key
	 * @param val
	 */
	public static void setFloat(String key, float val) {
        if(TODB){
            Config.setItem(key, String.valueOf(val));
        }else{
            SharedPreferences pref = getSP();
            SharedPreferences.Editor edit = pref.edit();
            edit.putFloat(key, val);
            edit.commit();
        }

	}

	/**
	 * 将int值存入SharePreference
	 * 
	 * @param key
	 * @param val
	 */
	public static void setInt(String key, int val) {
        if(TODB){
            Config.setItem(key, String.valueOf(val));
        }else{
            SharedPreferences pref = getSP();
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(key, val);
            edit.commit();
        }

	}

	/**
	 * 将long值存入SharePreference
	 * 
	 * @param key
	 * @param val
	 */
	public static void setLong(String key, long val) {
        if(TODB){
            Config.setItem(key, String.valueOf(val));
        }else{
            SharedPreferences pref = getSP();
            SharedPreferences.Editor edit = pref.edit();
            edit.putLong(key, val);
            edit.commit();
        }
	}

	/**
	 * 根据键名从SharePreference获取String类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String def) {
        if(TODB){
            String value = Config.getItem(key);
            // Only null falls back to def here, so an empty stored string is returned as is,
            // unlike the typed getters.
            return value == null ? def : value;
        }else{
            SharedPreferences pref = getSP();
            // If the key was stored with a non-string put, SharedPreferences throws
            // ClassCastException here.
            return pref.getString(key, def);
        }
    }

	/**
	 * 根据键名从SharePreference获取boolean类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

    public static boolean getBoolean(String key, boolean def) {
        boolean result = def;
        if (TODB) {
            String value = Config.getItem(key);
            // Absent or empty text keeps def; any non-empty text other than "true" becomes false.
            if (!TextUtils.isEmpty(value)) {
                try {
                    result = Boolean.valueOf(value);
                } catch (Exception e) {
                }
            }
        } else {
            SharedPreferences pref = getSP();
            // A key written as int, for example, cannot be read as boolean here without a
            // ClassCastException.
            result = pref.getBoolean(key, def);
        }
        return result;
    }

	/**
	 * 根据键名从SharePreference获取int类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static int getInt(String key) {
        // -1 is returned when the key is missing in either backend or unparsable in the database
        // path.
        return getInt(key, -1);
    }

    public static int getInt(String key, int def) {
        int result = def;
        if (TODB) {
            String value = Config.getItem(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Unparsable text such as "7.5" is swallowed and leaves def.
                    result = Integer.valueOf(value);
                } catch (Exception e) {
                }
            }
        } else {
            SharedPreferences pref = getSP();
            result = pref.getInt(key, def);
        }
        return result;
    }

	/**
	 * 根据键名从SharePreference获取long类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static long getLong(String key) {
        return getLong(key, -1);
	}

    public static long getLong(String key, long def) {
        long result = def;
        if (TODB) {
            String value = Config.getItem(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    result = Long.valueOf(value);
                } catch (Exception e) {
                }
            }
        } else {
            SharedPreferences pref = getSP();
            // A key written with setInt cannot be read through getLong in this path, because
            // SharedPreferences keeps the stored type.
            result = pref.getLong(key, def);
        }
        return result;
    }

	/**
	 * 根据键名从SharePreference获取float类型的值
	 * 
	 * @param key
	 * @return
	 */
	public static float getFloat(String key) {
        // The int literal -1 widens to -1.0f as the default.
        return getFloat(key, -1);
	}

    public static float getFloat(String key, float def) {
        float result = def;
        if (TODB) {
            String value = Config.getItem(key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    result = Float.valueOf(value);
                } catch (Exception e) {
                }
            }
        } else {
            SharedPreferences pref = getSP();
            result = pref.getFloat(key, def);
        }
        return result;
    }

	public static void remove(String key) {
        if(TODB){
            // Removal targets only the active backend, so a copy of the key in the other backend
            // survives.
            Config.deleteItem(key);
        }else{
            SharedPreferences sp = getSP();
            // commit applies the removal synchronously.
            sp.edit().remove(key).commit();
        }
	}

}
