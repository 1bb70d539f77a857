/*
 * Builds and parses string keys that identify a status-bar notification by package, tag and id,
 * and offers a debug log that a static flag can turn off.
 */
package com.fennelin.ps.lockscreen.ui.notify.helper;

import android.annotation.SuppressLint;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.fennelin.ps.lockscreen.ui.notify.data.Sbn;
import com.fennelin.util.log.LogUtil;

public final class NotifyUtil {

    @SuppressLint("NewApi")
    public static String getSbnKey(StatusBarNotification sbn) {
        // The format is 'pkg|tag|id', and a null tag is written as the text 'null', e.g.
        // 'a.b|null|7'.
        return sbn == null ? null : sbn.getPackageName() + "|" + sbn.getTag() + "|" + sbn.getId();
    }

    public static Sbn parseKey(String key) {
        Sbn sbn = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                String[] value = key.split("\\|");
                sbn = new Sbn();
                sbn.pkg = value[0];
                sbn.tag = value[1];
                // Reverses getSbnKey's null-tag encoding, so 'a.b|null|7' gives tag null and id 7.
                if ("null".equals(sbn.tag)) {
                    sbn.tag = null;
                }
                sbn.id = Integer.valueOf(value[2]);

                sbn.key = key;
            } catch (Exception e) {
                // A key with too few parts or a non-numeric id is logged, and the partly filled
                // Sbn is still returned; null comes back only for an empty key.
                e.printStackTrace();
            }
        }
        return sbn;
    }

    public static void log(String text) {
        if (notifyLogEnabled) {
            LogUtil.d("Notifytag", text);
        }
    }

    public static boolean notifyLogEnabled = true;
}
