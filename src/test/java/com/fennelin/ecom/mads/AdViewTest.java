package com.fennelin.ecom.mads;

import static com.fennelin.ecom.mads.MadsTestSupport.activity;
import static com.fennelin.ecom.mads.MadsTestSupport.server;
import static com.fennelin.ecom.mads.MadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK's own banner: asks its ad server, shows the answer, reloads on the server's timing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdViewTest {

    private final List<String> events = new ArrayList<String>();

    private AdView banner(Activity activity) {
        AdView adView = new AdView(activity, AdView.AdType.BANNER, "12_34");
        adView.setAdListener(new AdListener() {
            public void onReceiveAd(Ad ad) { events.add("receive"); }
            public void onFailedToReceiveAd(Ad ad) { events.add("fail"); }
            public void onClick(Ad ad) { events.add("click"); }
            public void onAdDismiss(Ad ad) { events.add("dismiss"); }
            public void onShowAd() { events.add("show"); }
        });
        activity.setContentView(adView);
        return adView;
    }

    @Test
    public void bannerAsksForAnAdAndShowsIt() throws Exception {
        StubServer s = server();
        AdView adView = banner(activity());
        adView.loadAd();
        waitFor(() -> !events.isEmpty());

        StubServer.Call call = s.callsTo(AdApi.AD).get(0);
        assertEquals("2", call.param("sty"));
        assertEquals("12", call.param("muid"));
        assertEquals("34", call.param("mmid"));
        assertEquals("[receive]", events.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(adView.adWebView).getLastLoadDataWithBaseURL().data.contains("ad 7"));
        // the page rendered: the ad is shown
        adView.adWebView.webViewClient.onPageFinished(adView.adWebView, null);
        assertEquals("[receive, show]", events.toString());
        assertEquals(View.VISIBLE, adView.adWebView.getVisibility());
    }

    @Test
    public void reloadsAfterTheServersIntervalOnlyWhileRefreshable() throws Exception {
        StubServer s = server();
        AdApi.banner = AdApi.BANNER.replace("\"ris\":30", "\"ris\":20");
        AdView adView = banner(activity());
        adView.loadAd();
        waitFor(() -> !events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, s.callsTo(AdApi.AD).size());
        AdApi.banner = AdApi.BANNER.replace("\"refresh\":true", "\"refresh\":false");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> events.size() == 2);
        assertEquals(2, s.callsTo(AdApi.AD).size());
        // the second answer turned refreshing off: no third request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(200);
        assertEquals(2, s.callsTo(AdApi.AD).size());
    }

    @Test
    public void brokenAnswerHidesTheBannerAndIsReported() throws Exception {
        StubServer s = server();
        AdApi.banner = "{\"ad\":";
        AdView adView = banner(activity());
        adView.loadAd();
        waitFor(() -> events.contains("fail"));
        assertEquals("[fail]", events.toString());
        assertEquals(View.GONE, adView.getVisibility());
        waitFor(() -> !s.callsTo(AdApi.BUG_REPORT).isEmpty());
        String trace = s.callsTo(AdApi.BUG_REPORT).get(0).param("stackTrace");
        assertTrue(trace, trace.contains("JSONException") && trace.contains("AdView.processResponse"));
    }
}
