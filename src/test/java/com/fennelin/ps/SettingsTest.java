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

import com.fennelin.ps.common.ui.WebViewAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockSettingAct;
import com.fennelin.ps.util.ProcessSPUtil;
import com.fennelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/** The settings screen: its help page and its switch rows. */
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
