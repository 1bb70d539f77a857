/*
 * Posts a single notification, titled with the app's label and using its icon, that opens
 * SplashAct when tapped.
 */
package com.fennelin.ps.common.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

public class TestUtil {
  public static void notify(Context ctx) {
    PendingIntent content = PendingIntent.getActivity(ctx, 0, new Intent(ctx, SplashAct.class), 0);
    ApplicationInfo applicationInfo = ctx.getApplicationInfo();
    // Reads the label through its resource id, so a label set as a plain string gives 0, and
    // getString then throws Resources.NotFoundException.
    String appname = ctx.getString(applicationInfo.labelRes);
    int appicon = applicationInfo.icon;

    Notification n = new Notification(appicon, "无敌壁纸", System.currentTimeMillis());
    // Auto-cancel removes the notification once it is tapped, and it plays the default sound when
    // posted.
    n.flags = Notification.FLAG_AUTO_CANCEL;
    n.defaults = Notification.DEFAULT_SOUND;
    n.setLatestEventInfo(ctx, appname, "abc", content);

    NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    // The fixed id 123 means a repeat call replaces the earlier notification instead of adding
    // another.
    manager.notify(123, n);
  }
}
