package com.fennelin.ls.common.module.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennelin.ls.LsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDLocClientTest {

    static class Got implements LocationProvider.LocationCallBack {
        boolean started;
        FennelinLocation location;
        boolean failed;

        public void start() {
            started = true;
        }

        public void success(FennelinLocation locData) {
            location = locData;
        }

        public void fail() {
            failed = true;
        }
    }

    @Test
    public void locationIsReportedAndKept() throws Exception {
        LsTestSupport.initApp();
        BDLocClient client = BDLocClient.getInstance();
        Got first = new Got();
        client.requestLocationAsync(first);
        LsTestSupport.await(() -> first.location != null || first.failed);

        assertTrue(first.started);
        assertEquals("北京市", first.location.city);
        assertEquals(39.9087, first.location.latitude, 1e-9);
        assertEquals(116.3975, first.location.longtitude, 1e-9);
        assertEquals("北京", first.location.getCityShort());
        assertEquals("北京市东城区东长安街", client.getUserLocation().address);

        // the same place again is no change
        Got second = new Got();
        client.requestLocation(second);
        LsTestSupport.await(() -> second.location != null || second.failed);
        assertFalse(second.location.isChanged);
        assertTrue(first.location.isChanged);
    }
}
