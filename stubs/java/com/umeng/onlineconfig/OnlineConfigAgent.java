package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's OnlineConfigAgent (not served by any registry): there are no online parameters
 * to fetch here, so an update only logs.
 */
public class OnlineConfigAgent {
    private static OnlineConfigAgent instance;
    private boolean debugMode;

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void updateOnlineConfig(Context context) {
        if (debugMode) {
            Log.d("OnlineConfigAgent", "updateOnlineConfig " + context.getPackageName());
        }
    }
}
