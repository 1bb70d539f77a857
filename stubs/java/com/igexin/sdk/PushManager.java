package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GeTui push SDK's PushManager (not served by any registry): there is no push service
 * here, initializing only logs.
 */
public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        Log.d("PushManager", "initialize " + context.getPackageName());
    }
}
