package com.fennelin.ls.common.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ls.common.enums.RequestMethod;
import com.fennelin.ls.common.exception.ErrorCode;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.common.image.ImgClient;
import com.fennelin.ls.common.module.common.servertime.ServerTimeClient;
import com.fennelin.stubserver.CommonApi;
import com.fennelin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** What a request ends in when the network or the server fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestInvokerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LsTestSupport.init();
    }

    @After
    public void restoreRoutes() throws Exception {
        CommonApi.register(server);
    }

    @Test
    public void noNetworkFailsWithoutAsking() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = server.callsTo(CommonApi.SERVER_TIME).size();
        LsTestSupport.Result result = new LsTestSupport.Result();
        ServerTimeClient.getServerTime(result);
        assertEquals(ErrorCode.Network_NoConnected, result.await().error.getErrorCode());
        assertEquals(before, server.callsTo(CommonApi.SERVER_TIME).size());
    }

    @Test
    public void serverErrorIsNoDataAndNoServerIsNetError() throws Exception {
        server.route(CommonApi.SERVER_TIME, call -> {
            throw new IllegalStateException("down");
        });
        LsTestSupport.Result result = new LsTestSupport.Result();
        ServerTimeClient.getServerTime(result);
        assertEquals(ErrorCode.NO_DATA, result.await().error.getErrorCode());
        assertNull(result.data);

        BaseRequest nobody = new BaseRequest() {
            protected String constructUrl() {
                return "http://127.0.0.1:1/lockscreen/serverTime";
            }

            protected Object parseServerData(Object data) {
                return data;
            }
        };
        result = new LsTestSupport.Result();
        RequestInvokerFactory.getInvoker().executeAsync(nobody, RequestMethod.GET, result);
        assertEquals(ErrorCode.Network_Error, result.await().error.getErrorCode());
    }

    @Test
    public void emptyUploadAnswerIsTriedThreeTimes() throws Exception {
        server.route(CommonApi.IMG_UPLOAD, call -> "");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "up.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        int before = server.callsTo(CommonApi.IMG_UPLOAD).size();
        LsTestSupport.Result result = new LsTestSupport.Result();
        ImgClient.getInstance().uploadImg(photo.getPath(), ImgClient.NOT_CUT_IMG, result);
        UploadImgResponse.OneImgUploadResponse response = (UploadImgResponse.OneImgUploadResponse) result.await().data;
        assertEquals(UploadImgResponse.OneImgUploadResponse.SERVER_ERR, response.status);
        assertEquals(before + 3, server.callsTo(CommonApi.IMG_UPLOAD).size());
    }
}
