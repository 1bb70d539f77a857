package com.fennelin.ps.lockscreen.service.data.log.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.lockscreen.ui.theme.helper.VolleryRequestQueue;
import com.fennelin.stubserver.CommonApi;
import com.fennelin.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportCrashLogRequestTest {
    private StubServer server;

    @After
    public void restoreRoutes() {
        CommonApi.register(server);
    }

    /** A crash file is sent with its text; removed after a good answer, kept after a failed one. */
    @Test
    public void crashFileIsRemovedOnlyAfterTheServerTookIt() throws Exception {
        server = LsTestSupport.init();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crashdir");

        server.route(CommonApi.ADD_LOG, call -> "{\"status\":1}");
        ReportCrashLogRequest.saveLog("npe", "java.lang.NullPointerException at MainAct");
        send();
        assertEquals(1, dir.listFiles().length);

        CommonApi.register(server);
        send();
        assertEquals(0, dir.listFiles().length);
        StubServer.Call sent = server.callsTo(CommonApi.ADD_LOG).get(server.callsTo(CommonApi.ADD_LOG).size() - 1);
        JSONArray logs = new JSONArray(sent.param("logs"));
        assertEquals("npe", logs.getJSONObject(0).getString("key"));
        assertTrue(logs.getJSONObject(0).getString("value").contains("NullPointerException"));
    }

    /** Sends the crash files and waits for the answer to be handled. */
    private static void send() throws Exception {
        final boolean[] done = new boolean[1];
        RequestQueue queue = VolleryRequestQueue.getRequestQueue();
        RequestQueue.RequestFinishedListener<Object> listener = new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                done[0] = true;
            }
        };
        queue.addRequestFinishedListener(listener);
        ReportCrashLogRequest.sendLogs();
        LsTestSupport.await(() -> done[0]);
        queue.removeRequestFinishedListener(listener);
    }
}
