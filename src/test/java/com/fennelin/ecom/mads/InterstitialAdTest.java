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

import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
