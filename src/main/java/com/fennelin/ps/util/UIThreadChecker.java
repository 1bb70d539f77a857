/*
 * Logs a warning when the caller runs on the main thread, by comparing the current thread's id
 * with the main looper thread's id.
 */
package com.fennelin.ps.util;

import android.os.Looper;

import com.fennelin.util.log.LogUtil;

public class UIThreadChecker {

    public static void warnIfInUi(String tag){
        long mainId= Looper.getMainLooper().getThread().getId();
        if (mainId == Thread.currentThread().getId()){
            LogUtil.w("easoulockwarn", "call "+tag+" in ui thread may occur ANR");
        }
    }


}
