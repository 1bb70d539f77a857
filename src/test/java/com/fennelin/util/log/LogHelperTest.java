package com.fennelin.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.fennelin.LockScreenContext;
import com.fennelin.stubserver.StubServer;
import com.fennelin.stubserver.UtilApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogHelperTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        LogHelper.openLog(true);
        LogHelper.init(ctx);
    }

    @After
    public void tearDown() {
        LogHelper.openLog(true);
    }

    @Test
    public void logLinesAreWrittenToTheirFileAndReadBack() {
        LogHelper.log("Tag1", "e.log", "first message");
        LogHelper.log("Tag1", "e.log", "second message");

        String text = LogHelper.readLog(ctx, "e.log");
        assertTrue(text, text.matches("(?s).*Tag1 : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} : first message.*"));
        assertTrue(text, text.contains("first message\n"));
        assertTrue(text, text.contains("second message"));
        assertTrue(text, text.contains("时区["));
        assertEquals(1, LogHelper.getLogFileNames(ctx).size());

        LogHelper.deleteLog(ctx, "e.log");
        assertEquals(null, LogHelper.readLog(ctx, "e.log"));
    }

    @Test
    public void crashLogIsReadBackWhileExternalStorageIsMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogHelper.saveCrashLog("Crash", "crash.log", "boom");
        assertTrue(LogHelper.getLogFileNames(ctx).contains("crash.log"));
        String text = LogHelper.readLog(ctx, "crash.log");
        assertTrue(text, text != null && text.contains("boom"));
    }

    @Test
    public void closedLogWritesNothing() {
        LogHelper.openLog(false);
        LogHelper.log("Tag2", "w.log", "hidden");
        assertFalse(LogHelper.getLogFile(ctx, "w.log").exists());
    }

    @Test
    public void logsAreUploadedToTheServerWhichSetsTheLevel() throws Exception {
        StubServer server = StubServer.start();
        LogHelper.log("Tag3", "e.log", "uploaded message");
        String url = StubServer.setting("themeHost") + UtilApi.LOG.substring(1) + "?pt=7&dt=9";

        LogHelper.init(ctx, "device-1", url);
        List<StubServer.Call> calls = waitForCalls(server, 1);
        JSONObject json = new JSONObject(calls.get(0).bodyText());
        assertEquals("2", json.getString("LogLevel"));
        assertEquals("7", json.getString("PlatformId"));
        assertEquals("9", json.getString("DeviceTypeId"));
        assertEquals("device-1", json.getString("DeviceId"));
        assertTrue(json.getString("Message").contains("uploaded message"));
        assertFalse("sent logs leave the log folder", LogHelper.getLogFile(ctx, "e.log").exists());

        // the server answered CustomLogLevel 5: debug lines of LogUtil now go to d.log too
        long until = System.currentTimeMillis() + 5000;
        while (!LogHelper.getLogFile(ctx, "d.log").exists() && System.currentTimeMillis() < until) {
            LogUtil.d("Tag4", "debug line");
            Thread.sleep(50);
        }
        assertTrue(LogHelper.readLog(ctx, "d.log").contains("debug line"));
    }

    @Test
    public void fileLogOfTheDebugBuildAppendsLines() throws Exception {
        LockScreenContext.setContext(ctx);
        // loaded by name, as FennelinLog4j.configure() does
        FileLog fileLog = (FileLog) Class.forName("com.fennelin.ps.log4j.Log4jConfigure").newInstance();
        fileLog.configure();
        fileLog.debug("themePlugin.onResume");
        fileLog.debug("themePlugin.onPause");

        File file = LogHelper.getSDPreferLogFile(ctx, "log4j.log");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).endsWith(" : themePlugin.onPause"));
    }

    private static List<StubServer.Call> waitForCalls(StubServer server, int n) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (server.callsTo(UtilApi.LOG).size() < n && System.currentTimeMillis() < until)
            Thread.sleep(20);
        List<StubServer.Call> calls = server.callsTo(UtilApi.LOG);
        assertEquals(n, calls.size());
        return calls;
    }
}
