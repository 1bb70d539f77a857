package com.fennelin.ls.common.module.common.servertime;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.stubserver.CommonApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerTimeClientTest {

    @Test
    public void localTimeIsCorrectedByTheServersClock() throws Exception {
        LsTestSupport.init();
        long hour = 3600 * 1000L;
        CommonApi.clockOffset = hour;
        try {
            ServerTimeClient.updateTimeStampDiff();
            // read before the server answers: the local time, not kept
            ServerTimeClient.getCorrectionTime();
            LsTestSupport.await(() -> ServerTimePref.getServerTime() != 0);
            long ahead = ServerTimeClient.getCorrectionTime() - System.currentTimeMillis();
            assertTrue("ahead " + ahead, Math.abs(ahead - hour) < 5000);
        } finally {
            CommonApi.clockOffset = 0;
        }
    }
}
