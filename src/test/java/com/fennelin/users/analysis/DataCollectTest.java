package com.fennelin.users.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.fennelin.stubserver.AnalysisApi;
import com.fennelin.stubserver.StubServer;
import com.fennelin.users.analysis.collect.DatabaseAdapater;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.Excutor;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.entity.BehaviorEntitiy;
import com.fennelin.users.analysis.entity.ExceptionEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/** The analytics collector: logs into its database, reports gzipped to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCollectTest {

    private Application app;
    private DatabaseAdapater db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        drain(); // what an earlier test left running, and its database
        DataCollect.exit(app);
        AnalysisApi.reports.clear();
        db = DatabaseAdapater.getDatabaseAdapater(app);
        DataCollect.getSessionId(app);
    }

    @After
    public void tearDown() throws Exception {
        drain();
        DataCollect.exit(app);
    }

    /** Waits for the SDK's background tasks, and for the ones they submitted. */
    private static void drain() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Excutor.submit(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    private String[] reportFiles() {
        return app.getFilesDir().list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("user_log_");
            }
        });
    }

    @Test
    public void activityResumeAndPauseAreKept() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        DataCollect.onResume(act);
        Thread.sleep(5);
        DataCollect.onPause(act);
        drain();
        List<ActivityEntity> list = db.getActivities();
        assertEquals(1, list.size());
        assertEquals(Activity.class.getName(), list.get(0).getCurrent_activity());
        assertTrue(Long.parseLong(list.get(0).getUse_time()) > 0);
        assertEquals(0, AnalysisApi.reports.size());
    }

    @Test
    public void behaviourIsKept() throws Exception {
        DataCollect.submitUserBehaviors(app, "share", Collections.singletonMap("动作", "分享"));
        drain();
        List<BehaviorEntitiy> list = db.getBehaviors();
        assertEquals(1, list.size());
        assertEquals("0-share", list.get(0).getOp());
        assertEquals("分享", new JSONObject(list.get(0).getBehavior()).getJSONObject("values").getString("动作"));
    }

    @Test
    public void eventIsKept() throws Exception {
        DataCollect.onEvent(app, "wp_load", "ok", Collections.singletonMap("type", "small"));
        drain();
        assertEquals("wp_load", db.getEnvents().get(0).getEvent_id());
        assertEquals("ok", db.getEnvents().get(0).getStatus());
        assertEquals("small", new JSONObject(db.getEnvents().get(0).getEvent_info()).getString("type"));
    }

    @Test
    public void customLogIsKept() throws Exception {
        DataCollect.uploadCustomLog(app, Collections.<String, Object>singletonMap("page", 3));
        drain();
        assertEquals(3, new JSONObject(db.getCustomLogs().get(0).getCustom_log()).getInt("page"));
    }

    @Test
    public void caughtExceptionIsKept() throws Exception {
        DataCollect.onError(app, getClass(), new IllegalStateException("boom"));
        drain();
        ExceptionEntity e = db.getExceptions().get(0);
        assertEquals(getClass().getName(), e.getClassName());
        assertEquals(IllegalStateException.class.getName(), e.getType());
        assertTrue(e.getStack().contains("boom"));
    }

    @Test
    public void reportIsSentGzippedAndClearedAfterGoodAnswer() throws Exception {
        DataCollect.onEvent(app, "unlock", "1");
        drain();
        DataCollect.uploadAllLogsOnQuit(app);
        assertEquals(1, AnalysisApi.reports.size());
        JSONObject report = new JSONObject(AnalysisApi.reports.get(0));
        assertEquals("type_eventinfo", report.getString("type"));
        assertEquals("unlock", report.getJSONArray("events").getJSONObject(0).getString("event_id"));
        assertNull(db.getEnvents());
        assertNull(db.getReportList());
        assertEquals(0, reportFiles().length);
    }

    @Test
    public void behaviourThatIsNotJsonDoesNotHoldUpTheReport() throws Exception {
        DataCollect.submitUserBehavior(app, "tap", "not json");
        drain();
        DataCollect.submitUserBehaviors(app, "share", Collections.singletonMap("动作", "分享"));
        drain();
        DataCollect.uploadAllLogsOnQuit(app);
        assertEquals(1, AnalysisApi.reports.size());
        JSONObject report = new JSONObject(AnalysisApi.reports.get(0));
        assertEquals("type_behaviorinfo", report.getString("type"));
        assertNull(db.getBehaviors());
    }

    @Test
    public void mobileInfoWithCityIsSubmittedOnce() throws Exception {
        DataCollect.saveLocation(app);
        shadowOf(Looper.getMainLooper()).idle();
        DataCollect.trySubmitMobileInfo(app);
        drain();
        assertEquals(String.valueOf(AnalysisApi.reports), 1, AnalysisApi.reports.size());
        JSONObject info = new JSONObject(AnalysisApi.reports.get(0));
        assertEquals("type_mobileinfo", info.getString("type"));
        assertEquals(StubServer.setting("locCity"), info.getString("phone_city"));
        assertEquals(app.getPackageName(), info.getString("package_name"));
        DataCollect.trySubmitMobileInfoForce(app);
        drain();
        assertEquals(1, AnalysisApi.reports.size());
    }

    @Test
    public void failedSendKeepsReportForTheNextSend() throws Exception {
        String host = CommonConfig.UPLOAD_USERINFO_PATH;
        DataCollect.setSDKLogHost(host.replace("analysis/log", "analysis/none"));
        try {
            DataCollect.onEvent(app, "first", "1");
            drain();
            DataCollect.uploadAllLogsOnQuit(app);
        } finally {
            DataCollect.setSDKLogHost(host);
        }
        assertEquals(0, AnalysisApi.reports.size());
        assertEquals(1, reportFiles().length);
        DataCollect.onEvent(app, "second", "1");
        drain();
        DataCollect.uploadAllLogsOnQuit(app);
        assertEquals(2, AnalysisApi.reports.size());
        assertEquals(0, reportFiles().length);
    }

    @Test
    public void gzipRoundTrip() throws Exception {
        String text = "{\"city\":\"北京市\"}";
        byte[] packed = GZip.compress_(app, text);
        Scanner in = new Scanner(new GZIPInputStream(new ByteArrayInputStream(packed)), "UTF-8");
        assertEquals(text, in.useDelimiter("\\A").next());
    }

    @Test
    public void logcatOnlyInDebugMode() {
        ShadowLog.clear();
        DataCollect.setDebugMode(false);
        DataCollect.trySubmitMobileInfo(app);
        assertEquals(0, ShadowLog.getLogsForTag("fennelin_sdk").size());
        DataCollect.setDebugMode(true);
        try {
            DataCollect.trySubmitMobileInfo(app);
        } finally {
            DataCollect.setDebugMode(false);
        }
        assertEquals(1, ShadowLog.getLogsForTag("fennelin_sdk").size());
        assertTrue(DataCollect.isNeedSubmitModileInfo());
    }
}
