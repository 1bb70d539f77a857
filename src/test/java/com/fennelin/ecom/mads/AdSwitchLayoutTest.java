package com.fennelin.ecom.mads;

import static com.fennelin.ecom.mads.MadsTestSupport.activity;
import static com.fennelin.ecom.mads.MadsTestSupport.server;
import static com.fennelin.ecom.mads.MadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.fennelin.ecom.mads.util.ExceptionTracker;
import com.fennelin.ecom.mads.util.StatisticsUtils;
import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The switching banner over the ad networks, and the reports it posts. The statistics are uploaded
 * when StatisticsUtils starts (once a process, by the first AdSwitchLayout): that test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdSwitchLayoutTest {

    private final List<String> events = new ArrayList<String>();

    private AdSwitchLayout layout(Activity activity, String publisherId) {
        AdSwitchLayout layout = new AdSwitchLayout(activity, AdSwitchLayout.AdType.BANNER, publisherId);
        layout.setAdSwitchListener(new AdSwitchListener() {
            public void onReceiveAd() { events.add("receive"); }
            public void onFailedToReceiveAd() { events.add("fail"); }
            public void onClick() { events.add("click"); }
            public void onShowAd() { events.add("show"); }
        });
        activity.setContentView(layout);
        return layout;
    }

    @Test
    public void a_statisticsAndExceptionReportsArePosted() throws Exception {
        StubServer s = server();
        StatisticsUtils.incrementShowTimes(4, 2, "12_34");
        StatisticsUtils.saveStats();
        StatisticsUtils.init();
        waitFor(() -> !s.callsTo(AdApi.STATS).isEmpty());
        JSONObject data = new JSONObject(s.callsTo(AdApi.STATS).get(0).param("data"));
        JSONObject stat = data.getJSONArray("std").getJSONObject(0);
        assertEquals(4, stat.getInt("id"));
        assertEquals(1, stat.getInt("sht"));
        assertEquals("12_34", stat.getString("publisher"));

        ExceptionTracker.setPublisherId("12_34");
        ExceptionTracker.getInstance().reportException(new IllegalStateException("ad boom"));
        waitFor(() -> !s.callsTo(AdApi.BUG_REPORT).isEmpty());
        StubServer.Call bug = s.callsTo(AdApi.BUG_REPORT).get(0);
        assertTrue(bug.param("stackTrace").contains("ad boom"));
        assertEquals("12", bug.param("muid"));
        assertEquals("34", bug.param("mmid"));
    }

    @Test
    public void b_layoutShowsTheNetworksByTheirRations() throws Exception {
        StubServer s = server();
        AdApi.loopConfig = "{\"version\":\"3\",\"switch_model\":\"1\","
                + "\"control\":{\"configExpireMinutes\":30,\"switchSeconds\":30},\"ad\":["
                + "{\"id\":4,\"weight\":50,\"appid\":\"gdt1\",\"chargeid\":\"pos1\"},"
                + "{\"id\":2,\"weight\":50,\"appid\":\"bd1\",\"chargeid\":\"sec1\"}]}";
        AdSwitchLayout layout = layout(activity(), "12_34");
        waitFor(() -> events.contains("show"));
        assertEquals("12_34", s.callsTo(AdApi.LOOP_CONFIG).get(0).param("publisher"));
        assertEquals(1, layout.getChildCount());

        Set<Object> shown = new HashSet<Object>();
        View previous = layout.getChildAt(0);
        shown.add(previous.getTag());
        for (int i = 0; i < 20 && shown.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(1, layout.getChildCount());
            assertNotSame(previous, layout.getChildAt(0));
            previous = layout.getChildAt(0);
            shown.add(previous.getTag());
        }
        assertEquals(new HashSet<Object>(java.util.Arrays.asList("gdt", "baidusdk")), shown);
    }

    @Test
    public void c_failingNetworkFallsBackToTheNextAndTellsWhenNoneIsLeft() throws Exception {
        server();
        AdApi.loopConfig = "{\"version\":\"3\",\"switch_model\":\"1\",\"ad\":["
                + "{\"id\":4,\"weight\":1000000,\"appid\":\"gdt1\",\"chargeid\":\"\"},"
                + "{\"id\":2,\"weight\":1,\"appid\":\"bd1\",\"chargeid\":\"sec1\"}]}";
        AdSwitchLayout layout = layout(activity(), "12_34");
        waitFor(() -> events.contains("show"));
        assertEquals("baidusdk", layout.getChildAt(0).getTag());

        events.clear();
        AdApi.loopConfig = AdApi.loopConfig.replace("sec1", "");
        layout(activity(), "12_35");
        waitFor(() -> events.contains("fail"));
        assertEquals("[fail]", events.toString());
    }
}
