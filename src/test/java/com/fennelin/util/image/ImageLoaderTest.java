package com.fennelin.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fennelin.ps.lockscreen200.R;
import com.fennelin.stubserver.StubServer;
import com.fennelin.stubserver.UtilApi;
import com.fennelin.util.IThread;
import com.fennelin.util.cache.LocalCache;
import com.fennelin.util.encode.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ImageLoader.getInstance().release();
    }

    @Test
    public void imageIsDownloadedShownAndCachedOnDisk() throws Exception {
        StubServer server = StubServer.start();
        IThread.initThreadPool(10);
        String url = StubServer.setting("themeHost") + UtilApi.IMAGE.substring(1);
        int before = server.callsTo(UtilApi.IMAGE).size();
        File full = new File(LocalCache.IMAGE.getPath(ctx), "old");
        writeBytes(full, 21 * 1024 * 1024);

        ImageView view = new ImageView(ctx);
        ImageLoader.getInstance().load(view, url, ImageLoader.Defult_Callback);
        Bitmap shown = waitForBitmap(view);
        assertEquals(UtilApi.IMAGE_WIDTH, shown.getWidth());
        assertEquals(UtilApi.IMAGE_HEIGHT, shown.getHeight());
        File cached = new File(LocalCache.IMAGE.getPath(ctx), MD5.MD5Encode(url));
        assertTrue(cached.length() > 0);
        assertEquals(UtilApi.IMAGE_WIDTH, BitmapFactory.decodeFile(cached.getPath()).getWidth());
        assertTrue("a cache over its limit loses its oldest files", !full.exists());

        // memory cache dropped: the disk cache serves the next view at once, without the server
        ImageLoader.getInstance().release();
        ImageView second = new ImageView(ctx);
        ImageLoader.getInstance().load(second, url, ImageLoader.Defult_Callback);
        assertEquals(UtilApi.IMAGE_WIDTH, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        assertEquals(before + 1, server.callsTo(UtilApi.IMAGE).size());
    }

    @Test
    public void failedDownloadShowsTheDefaultImage() throws Exception {
        StubServer.start();
        String url = StubServer.setting("themeHost") + "util/missing.png";
        ImageView view = new ImageView(ctx);
        ImageLoader.getInstance().load(view, url, ImageLoader.Defult_Callback, R.drawable.push);
        Bitmap shown = waitForBitmap(view);
        assertEquals(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.push).getWidth(), shown.getWidth());
        assertTrue(!new File(LocalCache.IMAGE.getPath(ctx), MD5.MD5Encode(url)).exists());
    }

    private static void writeBytes(File file, int size) throws Exception {
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
    }

    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no image shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
