/*
 * Shows short or long toasts from either a string or a string resource id. Every variant first
 * checks the context and silently does nothing when it is null or an Activity that is finishing.
 */
package com.fennelin.ps.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 这个 toast只允许在主线程执行 慎用
 */
public class ToastUtil {
    public static void showToastShort(String s, Context act){
        if(isContextOk(act)){
            Toast toast = Toast.makeText(act, s, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showToastShort(int s, Context act){
        if(isContextOk(act)){
            // The resource id is resolved through the same context before the toast is built.
            Toast toast = Toast.makeText(act, act.getString(s), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * context非空，且若为activity则未处于finishing状态
     * @param act
     * @return
     */
    private static boolean isContextOk(Context act){
        // Any non-null context that is not an Activity passes; an Activity passes only while it is
        // not finishing.
        return act != null && (!(act instanceof Activity) || !((Activity) act).isFinishing());
    }

    public static void showToastLong(String s, Context act){
        if(isContextOk(act)){
            Toast toast = Toast.makeText(act, s, Toast.LENGTH_LONG);
            toast.show();
        }
    }
    public static void showToastLong(int resId, Context act){
        if(isContextOk(act)){
            // The id is resolved with getString, so an unknown id throws rather than showing an
            // empty toast.
            Toast toast = Toast.makeText(act, act.getString(resId), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
