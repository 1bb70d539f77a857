package com.fennelin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fennelin.ps.lockscreen200.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSetupTest {

    @Test
    public void resourcesOfAaptAreLoaded() {
        assertEquals("锁屏", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
