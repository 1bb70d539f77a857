package com.fennelin.ecom.mads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the ad SDK tests share: the server stand-in, the SDK started as SApplication starts it, waiting. */
final class MadsTestSupport {

    static StubServer server() throws Exception {
        StubServer s = StubServer.start();
        AdApi.loopConfig = AdApi.OWN_ONLY;
        AdApi.banner = AdApi.BANNER;
        AdApi.interstitial = AdApi.INTERSTITIAL;
        s.calls.clear();
        Application app = RuntimeEnvironment.getApplication();
        SDKInitial.initialize(app);
        return s;
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background HTTP answers arrive meanwhile). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MadsTestSupport() {
    }
}
