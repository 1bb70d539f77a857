/*
 * Stores the last server time and the local-minus-server offset in a private preferences file. The
 * offset is derived lazily. Saving a server time or asking for the offset computes it only when
 * the stored offset is -1, and a server time of 0 counts as none.
 */
package com.fennelin.ls.common.module.common.servertime;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fennelin.LockScreenContext;

public final class ServerTimePref {
	private static final String DB = "ServerTime";
    private static final String KEY_SERVERTIME = "KEY_SERVERTIME";
    private static final String KEY_TIMEDIFF = "KEY_TIMEDIFF";

    private ServerTimePref() {

    }

    private static SharedPreferences getSP() {
        return LockScreenContext.getContext().getSharedPreferences(DB, Activity.MODE_PRIVATE);
    }

    public static void saveServerTime(long servertime) {
        SharedPreferences.Editor editor = getSP().edit();
        editor.putLong(KEY_SERVERTIME, servertime);
        editor.commit();

        // Derives and stores the offset right away if it was cleared to -1. An offset that is
        // already stored is left as it is.
        getTimeDiff();
    }

    public static long getServerTime() {
        return getSP().getLong(KEY_SERVERTIME, 0);
    }

    public static void saveTimeDiff(long servertime) {
        SharedPreferences.Editor editor = getSP().edit();
        editor.putLong(KEY_TIMEDIFF, servertime);
        editor.commit();
    }

    public static long getTimeDiff() {
        // Example: with a saved server time of 1,000,000 and a local clock of 1,000,500 the offset
        // is 500, and it is stored. With no server time yet the result is 0 and nothing is stored,
        // so a later call can still derive it.
        long timeDiff = getSP().getLong(KEY_TIMEDIFF, -1);
        if(timeDiff == -1) {
            long servertime = getServerTime();
            boolean saveDiff = true;
            if(servertime == 0) {
                saveDiff = false;
                servertime = System.currentTimeMillis();
            }

            timeDiff = System.currentTimeMillis() - servertime;
            if(saveDiff) {
                saveTimeDiff(timeDiff);
            }
        }

        return timeDiff;
    }

}
