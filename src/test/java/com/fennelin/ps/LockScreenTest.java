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

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.KeyguardService;
import com.fennelin.ps.lockscreen.service.data.lock.LockImg;
import com.fennelin.ps.lockscreen.ui.LockScreenAct;
import com.fennelin.ps.lockscreen.ui.setting.activity.LockSettingAct;
import com.fennelin.stubserver.StubServer;
import com.fennelin.util.event.Event;
import com.fennelin.util.event.EventManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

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

    /** What the lock screen is handed after AtlasMangerAct deletes the image that follows the shown one. */
    @Test
    public void deletedImagesPlaceIsWithinTheImagesLeft() throws Exception {
        LockImg lockImg = new LockImg();
        // its first query of the database answers with the default image
        LsTestSupport.await(() -> !lockImg.getLockImgs().isEmpty());
        List<ImgResponse.OneImg> imgs = lockImg.getLockImgs();
        imgs.clear();
        for (int id = 1; id <= 3; id++) {
            ImgResponse.OneImg img = new ImgResponse.OneImg();
            img.id = id;
            imgs.add(img);
        }
        ImgResponse.OneImg first = imgs.get(0);
        ImgClient.getInstance().getImgPreference().saveCurImgId(2);
        int[] shown = new int[1];
        lockImg.addLockImgListener((list, pos) -> shown[0] = pos);

        EventManager.getInstance().sendEvent(new Event(2, imgs.get(2)));
        idle();
        assertEquals(2, imgs.size());
        assertEquals(first, imgs.get(shown[0]));
    }
}
