package com.fennelin.ecom.mads;

import static com.fennelin.ecom.mads.MadsTestSupport.activity;
import static com.fennelin.ecom.mads.MadsTestSupport.server;
import static com.fennelin.ecom.mads.MadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The popup interstitial: its ads fetched from the ad server, shown in an AdDialog, dismissed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAdTest {

    @Test
    public void popupInterstitialIsShownAsAdDialog() throws Exception {
        StubServer s = server();
        Activity activity = activity();
        final List<String> events = new ArrayList<String>();
        InterstitialAd ad = new InterstitialAd(activity, InterstitialAd.AdSize.SIZE_300x250, "12_34");
        ad.setAdListener(new AdListener() {
            public void onReceiveAd(Ad a) { events.add("receive"); }
            public void onFailedToReceiveAd(Ad a) { events.add("fail"); }
            public void onClick(Ad a) { events.add("click"); }
            public void onAdDismiss(Ad a) { events.add("dismiss"); }
            public void onShowAd() { events.add("show"); }
        });
        ad.loadAd();
        waitFor(() -> !events.isEmpty());

        assertEquals("6", s.callsTo(AdApi.AD).get(0).param("sty"));
        assertEquals("[receive]", events.toString());
        assertEquals("[<b>ad 8</b>, <b>ad 9</b>]", ad.getAdContent().toString());
        assertEquals(5, ad.getAutoSwitchInterval());
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isShowing());
        ad.dismiss();
        assertFalse(ad.isShowing());
        assertEquals("[receive, dismiss]", events.toString());

        // the next answer has no ads: nothing is ready and nothing opens
        AdApi.interstitial = "{\"ad\":\"\"}";
        ad.loadAd();
        waitFor(() -> events.size() > 2);
        assertEquals("[receive, dismiss, fail]", events.toString());
        assertFalse(ad.isReady());
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
    }

    /** The popup's pager turns its pages on once a touch ends, cancelled too; new pages keep one row of dots. */
    @Test
    public void popupPagerTurnsOnAfterACancelledTouchAndKeepsOneIndicator() throws Exception {
        server();
        InterstitialAd ad = new InterstitialAd(activity(), InterstitialAd.AdSize.SIZE_300x250, "12_34");
        ad.loadAd();
        waitFor(ad::isReady);
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        AdDialog popup = ReflectionHelpers.getField(ad, "popup");
        IndicatorAutoViewPager pager = (IndicatorAutoViewPager) popup.getContentView().findViewById(1000);
        ViewPager pages = (ViewPager) pager.getChildAt(0);
        int first = pages.getCurrentItem();
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(first + 1, pages.getCurrentItem());

        pager.setAdapter(pages.getAdapter());
        assertEquals(2, pager.getChildCount());
        ad.dismiss();
    }
}
