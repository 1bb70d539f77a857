package com.fennelin.ps.lockscreen.service.data.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.lockscreen.service.data.response.ad.RecListResponse;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;
import com.fennelin.ps.lockscreen.util.DownloadTask;
import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdClientTest {

    /** The recommended apps as RecAct asks for them: answered, and cached anew at each first page. */
    @Test
    public void recommendedAppsAreListedAndCached() throws Exception {
        LsTestSupport.init();
        RecListResponse list = firstPage();
        assertEquals(0, list.status);
        assertTrue(list.count >= 2);
        assertEquals(list.count, list.getApps().size());
        Ad first = list.getApps().get(0);
        assertEquals(Ad.AppStatus.UN_DOWNLOAD, first.getStatus());
        assertTrue(first.getDlUrl().startsWith(StubServer.setting("themeHost")));

        firstPage();
        List<Ad> cached = AdClient.getInstance().getCachedAdData(-1);
        assertEquals(list.count, cached.size());
        assertEquals(first.getTitle(), cached.get(0).getTitle());
        assertEquals(first.getPkgSize(), cached.get(0).getPkgSize());
    }

    /** An app whose download keeps failing is tried again, and reported as failed once, when the tries are used up. */
    @Test
    public void failedAppDownloadIsReportedOnceAfterItsRetries() throws Exception {
        StubServer server = LsTestSupport.init();
        Ad app = new Ad(9, null, "Gone", "", 3, "1", StubServer.setting("themeHost") + "crawlApp/gone.apk", "推荐",
                "com.example.gone", Ad.AppStatus.UN_DOWNLOAD);
        final boolean[] failed = {false};
        AdClient.getInstance().doDownloadApp(app, new DownloadTask.DownloadListener() {
            public void onDownloadStart() {}
            public void onProgress(long length, long progress, int percent) {}
            public void onDownloadError() { failed[0] = true; }
            public void onDownloadSuccuss() {}
            public void onDownloadComplete() {}
        });
        LsTestSupport.await(() -> failed[0] && !server.callsTo(AdApi.APP_LOGS).isEmpty());
        Thread.sleep(200);
        assertEquals(1, server.callsTo(AdApi.APP_LOGS).size());
        assertEquals(Ad.AppStatus.UN_DOWNLOAD, app.getStatus());
    }

    private static RecListResponse firstPage() throws Exception {
        return (RecListResponse) LsTestSupport.answer(cb -> AdClient.getInstance().doGetAdData(1, cb));
    }
}
