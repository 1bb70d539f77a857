package com.fennelin.ps.lockscreen.ui.wallpaper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.Constant;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.wallpaper.entity.WallpaperEntity;
import com.fennelin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** The wallpaper screen's 保存: the picture the screen loaded is read back from Volley's cache and written. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperActTest {

    @BeforeClass
    public static void server() throws IOException {
        StubServer.start();
    }

    @Test
    public void saveWritesTheShownPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the lock screen opens it: the screen loads the beauty-day wallpapers itself
        WallpaperAct act = Robolectric.buildActivity(WallpaperAct.class).setup().get();
        LsTestSupport.await(() -> act.adapter.getCount() > 0);
        // Volley's ImageLoader hands its pictures on in batches, after a delay
        LsTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) act.findViewById(R.id.wallpaper_img)).getDrawable() != null;
        });

        act.findViewById(R.id.operatebar_save).performClick();
        WallpaperEntity shown = act.adapter.getCurWallpaper();
        File saved = new File(app.getFilesDir(), Constant.PHOTO_DIR + "/" + shown.name + "_" + shown.id + ".jpg");
        LsTestSupport.await(saved::isFile);
        try (InputStream served = new URL(shown.imageUrl).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }
}
