package com.fennelin.ls.common.module.common.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.stubserver.CommonApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionClientTest {

    @Test
    public void newerVersionIsFoundAndKept() throws Exception {
        LsTestSupport.init();
        try {
            CommonApi.latestVersionCode = 201;
            LsTestSupport.Result result = new LsTestSupport.Result();
            VersionClient.getInstance().checkUpdate(result);
            Version version = (Version) result.await().data;
            assertTrue(version.getSuccess);
            assertTrue(version.newer);
            assertEquals(201, version.versionCode);
            assertEquals("lockscreen201.apk", version.fileName);
            assertEquals(201, VersionClient.getInstance().getNewVersionCode());

            // the running version (200) is the newest: nothing to upgrade to
            CommonApi.latestVersionCode = 200;
            result = new LsTestSupport.Result();
            VersionClient.getInstance().checkUpdate(result);
            version = (Version) result.await().data;
            assertTrue(version.getSuccess);
            assertFalse(version.newer);
        } finally {
            CommonApi.latestVersionCode = 201;
        }
    }
}
