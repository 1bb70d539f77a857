package com.fennelin.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennelin.ps.common.ui.AppGuideAct;
import com.fennelin.ps.common.ui.SplashAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.main.activity.MainAct;
import com.fennelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

/** The start: SApplication from the manifest, then SplashAct: the guide on the first start, the main screen after. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws IOException {
        StubServer.start();
    }

    @Test
    public void splashLeadsToTheGuideFirstThenToTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SApplication);
        assertEquals(AppGuideAct.class.getName(), startSplash().getComponent().getClassName());

        Intent second = startSplash();
        assertEquals(MainAct.class.getName(), second.getComponent().getClassName());
        MainAct main = Robolectric.buildActivity(MainAct.class, second).setup().get();
        TextView firstTab = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("精品", firstTab.getText().toString());
    }

    /** Starts SplashAct and returns the activity of the app it goes on to. */
    private static Intent startSplash() {
        ActivityController<SplashAct> splash = Robolectric.buildActivity(SplashAct.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null);
        splash.pause().stop().destroy();
        return next;
    }
}
