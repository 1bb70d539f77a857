/*
 * Implements the shared key-value interface over an Android SharedPreferences file named mainSp.
 * getMainSp hands out one lazily created instance, and the private constructor makes that the only
 * way to get one. Each method fetches the preferences again from LockScreenContext's context.
 * Setters and remove commit on the calling thread.
 */
package com.fennelin.ps.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fennelin.LockScreenContext;
import com.fennelin.plugin.theme.container.service.SPInterfate;

public class SPHelper implements SPInterfate {

    private static final int MAIN_PROCESS = 1;
    private String spName;

    public static SPInterfate getMainSp() {
        return getSPHelper(MAIN_PROCESS);
    }

    static SPHelper mainSPHelper;

    /**
     * Synchronized so two threads asking at once cannot build two instances; any type other than
     * MAIN_PROCESS returns null.
     */
    private synchronized static SPInterfate getSPHelper(int type) {
        if (type == MAIN_PROCESS) {
            if (mainSPHelper == null) {
                mainSPHelper = new SPHelper("mainSp");
            }
            return mainSPHelper;
        }
        return null;
    }

    private SPHelper(String spName) {
        this.spName = spName;
    }

    public SharedPreferences getSP() {
        return LockScreenContext.getContext().getSharedPreferences(spName, Context.MODE_APPEND);
    }

    @Override
    public void setString(String key, String val) {
        SharedPreferences pref = getSP();
        Editor edit = pref.edit();
        edit.putString(key, val);
        // commit writes the change before returning; its boolean result is not checked here.
        edit.commit();
    }

    @Override
    public void setBoolean(String key, boolean val) {
        SharedPreferences pref = getSP();
        Editor edit = pref.edit();
        edit.putBoolean(key, val);
        edit.commit();
    }

    @Override
    public void setFloat(String key, float val) {
        SharedPreferences pref = getSP();
        Editor edit = pref.edit();
        edit.putFloat(key, val);
        edit.commit();
    }

    @Override
    public void setInt(String key, int val) {
        SharedPreferences pref = getSP();
        Editor edit = pref.edit();
        edit.putInt(key, val);
        edit.commit();
    }

    @Override
    public void setLong(String key, long val) {
        SharedPreferences pref = getSP();
        Editor edit = pref.edit();
        edit.putLong(key, val);
        edit.commit();
    }

    @Override
    public String getString(String key) {
        // One-argument getters default to null for strings, false for booleans and -1 for int,
        // long and float, so a stored -1 cannot be told apart from a missing key.
        return getString(key, null);
    }

    @Override
    public String getString(String key, String def) {
        return getSP().getString(key, def);
    }

    @Override
    public boolean getBoolean(String key) {
        return getSP().getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return getSP().getBoolean(key, def);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, -1);
    }

    @Override
    public int getInt(String key, int def) {
        return getSP().getInt(key, def);
    }

    @Override
    public long getLong(String key) {
        return getSP().getLong(key, -1);
    }

    @Override
    public long getLong(String key, long def) {
        return getSP().getLong(key, def);
    }

    @Override
    public float getFloat(String key) {
        return getSP().getFloat(key, -1);
    }

    @Override
    public float getFloat(String key, float def) {
        return getSP().getFloat(key, def);
    }

    @Override
    public void remove(String key) {
        SharedPreferences sp = getSP();
        // Removing a key that is absent leaves the file unchanged.
        sp.edit().remove(key).commit();
    }

}
