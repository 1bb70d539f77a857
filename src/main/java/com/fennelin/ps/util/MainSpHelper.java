/*
 * Reads and writes the hasUnlock flag in the main SPHelper preferences, defaulting to false;
 * FennelinPluginClickAgent sets it on unlock.
 */
package com.fennelin.ps.util;

public class MainSpHelper {

    private static final String HAS_UNLOCK_KEY = "hasUnlock";

    public static boolean hasUnlock() {
        return SPHelper.getMainSp().getBoolean(HAS_UNLOCK_KEY, false);
    }

    public static void setHasUnlock(boolean val) {
        SPHelper.getMainSp().setBoolean(HAS_UNLOCK_KEY, val);
    }
}
