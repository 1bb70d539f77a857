package com.fennelin.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.KeyguardService;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockSettingAct;
import com.fennelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/** The lock screen: switched on in the settings, shown with the default theme at screen off, unlocked. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @BeforeClass
    public static void server() throws IOException {
        StubServer.start();
    }

    @Test
    public void screenOffShowsTheThemeAndUnlockingCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent keyguard = switchLockScreenOn();
        assertEquals(KeyguardService.class.getName(), keyguard.getComponent().getClassName());
        Robolectric.buildService(KeyguardService.class, keyguard).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = nextActivity(app);
        assertEquals(LockScreenAct.class.getName(), lock.getComponent().getClassName());

        LockScreenAct act = Robolectric.buildActivity(LockScreenAct.class, lock).setup().get();
        idle();
        View unlock = findText(act.getWindow().getDecorView(), "解锁");
        assertNotNull("the default theme's view is shown", unlock);
        assertNotNull("it shows the time it is handed", findText(act.getWindow().getDecorView(), ":"));
        assertFalse(act.isFinishing());

        unlock.performClick();
        idle();
        assertTrue(act.isFinishing());
    }

    /** Clicks 开启锁屏 in the settings and returns the service it starts. */
    private static Intent switchLockScreenOn() throws InterruptedException {
        LockSettingAct settings = Robolectric.buildActivity(LockSettingAct.class).setup().get();
        View item = null;
        for (int i = 0; i < 50 && item == null; i++) {
            idle();
            item = settings.findViewById(R.id.setting_open_lockscreen);
        }
        item.performClick();
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !KeyguardService.class.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    private static Intent nextActivity(Application app) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView whose text holds the given part. */
    private static View findText(View v, String part) {
        if (!v.isShown())
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), part);
                if (found != null)
                    return found;
            }
        return null;
    }
}
