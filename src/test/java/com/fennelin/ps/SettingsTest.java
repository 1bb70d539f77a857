package com.fennelin.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.common.service.VersionService;
import com.fennelin.ps.common.ui.WebViewAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.config.ProcessSPWriteUtil;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockSettingAct;
import com.fennelin.ps.lockscreen.ui.setting.password.LockPassUnlockAct;
import com.fennelin.ps.lockscreen.ui.setting.password.helper.LockPassHelper;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPassView;
import com.fennelin.ps.lockscreen.ui.setting.password.widget.LockPatternView;
import com.fennelin.ps.lockscreen.ui.tools.activity.ToolsBoxActivity;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.stubserver.CommonApi;
import com.fennelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The settings screen: its help page, its switch rows and its update check; the password: wrong patterns, and the SMS tool behind it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() throws IOException {
        StubServer.start();
    }

    @Test
    public void helpRowOpensTheHelpPage() throws Exception {
        item(settings(), R.id.setting_question).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), next.getComponent().getClassName());

        WebViewAct page = Robolectric.buildActivity(WebViewAct.class, next).setup().get();
        idle();
        assertFalse(page.isFinishing());
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals(next.getStringExtra(Constant.URL), shadowOf(webView).getLastLoadedUrl());
        View back = page.findViewById(R.id.back);
        View refresh = page.findViewById(R.id.refresh);
        assertTrue("refresh sits at the right, back at the left", refresh.getLeft() > back.getRight());
    }

    @Test
    public void switchRowShowsItsSwitchAndFlipsTheSetting() throws Exception {
        LockSettingAct settings = settings();
        boolean before = ProcessSPUtil.getBoolean("SWIPE_SHOW_BEAUTY_DAY", true);
        View row = item(settings, R.id.setting_beauty_day);
        View switchIcon = row.findViewById(R.id.rightIcon);
        assertTrue(switchIcon.isShown());
        assertEquals(before, switchIcon.isSelected());

        row.performClick();
        idle();
        assertNotEquals(before, ProcessSPUtil.getBoolean("SWIPE_SHOW_BEAUTY_DAY", true));
        switchIcon = item(settings, R.id.setting_beauty_day).findViewById(R.id.rightIcon);
        assertTrue(switchIcon.isShown());
        assertEquals(!before, switchIcon.isSelected());
    }

    @Test
    public void wrongPatternsAreCountedAfreshOnceTheWaitIsOver() throws Exception {
        LockPassHelper.setPassword(LockPassHelper.PassType.PATTERN, "1235");
        LockPassHelper.setNextTime(-1L);
        LockPassUnlockAct unlock = Robolectric.buildActivity(LockPassUnlockAct.class).setup().get();
        Field field = LockPassUnlockAct.class.getDeclaredField("lockPatternListener");
        field.setAccessible(true);
        LockPatternView.OnPatternListener drawn = (LockPatternView.OnPatternListener) field.get(unlock);
        field = LockPatternView.class.getDeclaredField("CELLS");
        field.setAccessible(true);
        LockPatternView.Cell[][] cells = (LockPatternView.Cell[][]) field.get(null);
        List<LockPatternView.Cell> wrong = Arrays.asList(cells[0][0], cells[0][1], cells[0][2], cells[1][2]);
        for (int i = 0; i < LockPassHelper.MAX_WRONGTIME; i++)
            drawn.onPatternDetected(wrong);
        assertTrue(LockPassHelper.getNextTime() > System.currentTimeMillis());

        LockPassHelper.setNextTime(System.currentTimeMillis());
        idle();
        drawn.onPatternDetected(wrong);
        TextView left = (TextView) unlock.findViewById(R.id.pass_wrongtime);
        assertEquals("你还能输入4次", left.getText().toString());
    }

    @Test
    public void clearedPasswordIsGoneFromTheCopyForOtherProcesses() {
        LockPassHelper.setPassword(LockPassHelper.PassType.NUMBER, "1234");
        assertTrue(ProcessSPWriteUtil.getSP(RuntimeEnvironment.getApplication()).contains("lock_password"));
        LockPassHelper.setPassword(LockPassHelper.PassType.NONE, null);
        assertFalse(ProcessSPWriteUtil.getSP(RuntimeEnvironment.getApplication()).contains("lock_password"));
    }

    @Test
    public void checkingForUpdatesAnswersOnTheSettingsScreen() throws Exception {
        LockSettingAct settings = settings();
        CommonApi.latestVersionCode = 200;
        try {
            item(settings, R.id.setting_check_update).performClick();
            Intent check;
            do {
                check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!VersionService.ACTION_CHECK_UPDATE_NOW.equals(check.getAction()));
            Robolectric.buildService(VersionService.class, check).create().startCommand(0, 1);
            LsTestSupport.await(() -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CommonApi.latestVersionCode = 201;
        }
    }

    @Test
    public void smsBehindThePasswordOpensOnceThePasswordIsEntered() throws Exception {
        LockPassHelper.setPassword(LockPassHelper.PassType.NUMBER, "1234");
        LockPassHelper.setNextTime(-1L);
        ToolsBoxActivity tools = Robolectric.buildActivity(ToolsBoxActivity.class).setup().get();
        tools.onItemClickListener(ToolsBoxActivity.ToolType.SMS.ordinal());
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockPassUnlockAct.class.getName(), ask.getComponent().getClassName());

        LockPassUnlockAct unlock = Robolectric.buildActivity(LockPassUnlockAct.class, ask).setup().get();
        LockPassView keys = (LockPassView) unlock.findViewById(R.id.pass_view);
        for (String digit : "1234".split(""))
            keys.getItemClickListener().onItemClick(digit);
        idle();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(tools.isFinishing());
    }

    private static LockSettingAct settings() {
        return Robolectric.buildActivity(LockSettingAct.class).setup().get();
    }

    /** The settings row of the given id, once the settings are listed, scrolling the list to it. */
    private static View item(LockSettingAct settings, int id) throws InterruptedException {
        ListView list = (ListView) settings.findViewById(R.id.listView);
        View item = null;
        for (int i = 0; i < 50 && item == null; i++) {
            if (list.getCount() > 0)
                list.setSelection(i % list.getCount());
            idle();
            item = settings.findViewById(id);
        }
        return item;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
