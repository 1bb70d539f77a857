package com.fennelin.ps.lockscreen.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ps.common.ui.SplashAct;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.service.data.notify.PushClient;
import com.fennelin.stubserver.StubServer;
import com.igexin.sdk.PushConsts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A splash-picture pass-through message of the push service: the next start's splash shows the served picture. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {

    @BeforeClass
    public static void server() throws IOException {
        StubServer.start();
    }

    @Test
    public void pictureMessageBecomesTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.igexin.sdk.action.lockscreen200")
                .putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
                .putExtra("payload", "{\"type\":2,\"content\":\"开屏图\"}".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(push);
        LsTestSupport.await(() -> PushClient.getDownloadImgId() != 0);

        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash_view)).getDrawable()).getBitmap();
        // the large picture of the first picture message (360x640)
        assertEquals(3, PushClient.getDownloadImgId());
        assertEquals(640, shown.getHeight());
    }
}
