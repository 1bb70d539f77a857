package com.fennelin.ecom.mads;

import static com.fennelin.ecom.mads.MadsTestSupport.activity;
import static com.fennelin.ecom.mads.MadsTestSupport.server;
import static com.fennelin.ecom.mads.MadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fennelin.ecom.mads.download.Apk;
import com.fennelin.ecom.mads.service.DownloadService;
import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A click on an ad: charged at the ad server, then handled by the url handler its link asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdClickTest {

    private static final String CLICK = "http://127.0.0.1:18080/mads/click?t=";

    private AdView adView;

    private boolean click(String target, String query) {
        AdWebView web = adView.adWebView;
        return web.webViewClient.shouldOverrideUrlLoading(web, CLICK + target + query);
    }

    @Test
    public void clickDialsViewsOrOpensTheBrowserDialog() throws Exception {
        StubServer s = server();
        Activity activity = activity();
        adView = new AdView(activity, AdView.AdType.BANNER, "12_34");

        assertTrue(click("tel%3A10086", "&e=3"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(click("http%3A%2F%2F127.0.0.1%3A18080%2Fmads%2Fpage", "&e=1"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/mads/page", view.getDataString());

        assertTrue(click("http%3A%2F%2F127.0.0.1%3A18080%2Fmads%2Fpage", "&e=1&ot=2"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BrowserDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // each click is charged: the link with the view flag and the publisher
        waitFor(() -> s.callsTo(AdApi.CLICK).size() == 3);
        StubServer.Call charge = s.callsTo(AdApi.CLICK).get(0);
        assertEquals("2", charge.param("view"));
        assertEquals("12", charge.param("muid"));
        assertEquals("34", charge.param("mmid"));
    }

    @Test
    public void downloadClickFetchesTheApkWithItsNotification() throws Exception {
        StubServer s = server();
        Activity activity = activity();
        adView = new AdView(activity, AdView.AdType.BANNER, "12_34");

        assertTrue(click("http%3A%2F%2F127.0.0.1%3A18080%2Fmads%2Fgame.apk",
                "&e=2&ideaid=9&pn=com.example.game&mmid=34&muid=12"));
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Apk apk = (Apk) start.getSerializableExtra("apk");
        assertEquals("http://127.0.0.1:18080/mads/game.apk", apk.getUri());
        assertEquals("9", apk.getAdId());

        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> {
            Notification n = shadowOf(nm).getAllNotifications().isEmpty() ? null
                    : shadowOf(nm).getAllNotifications().get(0);
            return n != null && "下载完成 点击安装".equals(shadowOf(n).getContentText().toString());
        });
        assertEquals(1, s.callsTo(AdApi.APK).size());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("game.apk", file.getName());
        assertEquals("PK apk bytes of the advertised game".length(), file.length());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        // the game installed: reported once with the ad's ids
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitFor(() -> !s.callsTo(AdApi.INSTALL).isEmpty());
        StubServer.Call installed = s.callsTo(AdApi.INSTALL).get(0);
        assertEquals("9", installed.param("ideaid"));
        assertEquals("34", installed.param("mmid"));
        assertEquals("12", installed.param("muid"));
    }
}
