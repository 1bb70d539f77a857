package com.fennelin.ls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.fennelin.LockScreenContext;
import com.fennelin.LockScreenFramework;
import com.fennelin.ls.common.exception.LockScreenExpetion;
import com.fennelin.ls.common.module.AbsCallback;
import com.fennelin.ps.lockscreen.service.data.base.VolleyCallBack;
import com.fennelin.ps.user.client.UserInfoClient;
import com.fennelin.ps.user.db.UserInfoDatabase;
import com.fennelin.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** The app's own start of ls.common (LockScreenFramework.init with SApplication's params) against the server stand-in. */
public final class LsTestSupport {

    private LsTestSupport() {
    }

    public static StubServer init() throws Exception {
        StubServer server = StubServer.start();
        initApp();
        return server;
    }

    /** The app's start only, for a test that needs no server. */
    public static void initApp() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("DEBUG", "true");
        params.put("TAGID", StubServer.setting("tagId"));
        params.put("HOST", StubServer.setting("themeHost"));
        params.put("UPLOAD_IMG_HOST", StubServer.setting("uploadImgHost"));
        params.put("WEATHER_HOST", StubServer.setting("weatherHost"));
        params.put("UPDATE_HOST", StubServer.setting("themeHost"));
        params.put("THEME_HOST", StubServer.setting("themeHost"));
        params.put("UDID", "test-udid");
        params.put("VERSION_NAME", "2.0.0");
        params.put("VERSION_CODE", "200");
        params.put("SCREEN_WIDTH", "720");
        params.put("SCREEN_HEIGHT", "1280");
        params.put("DEF_IMG_PROPERTIES", "default_img");
        LockScreenFramework.init(RuntimeEnvironment.getApplication(), params);
        // singletons that hold a database of an earlier test's application
        set(UserInfoDatabase.class, "mInstance", null);
        set(UserInfoClient.class, "db", UserInfoDatabase.getInstance());
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until done holds, as the app's handlers would, for at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Keeps what a request answered. */
    public static class Result extends AbsCallback {
        public Object data;
        public LockScreenExpetion error;
        public boolean ended;

        @Override
        public void success(Object data) {
            this.data = data;
        }

        @Override
        public void failure(LockScreenExpetion e) {
            this.error = e;
        }

        @Override
        public void end() {
            ended = true;
        }

        /** Waits for the request's end. */
        public Result await() throws Exception {
            LsTestSupport.await(() -> ended);
            return this;
        }
    }

    /** What a Volley request of the app answered, once the main looper delivered it. */
    public static Object answer(Consumer<VolleyCallBack> request) throws Exception {
        Object[] got = new Object[1];
        boolean[] ended = new boolean[1];
        request.accept(new VolleyCallBack() {
            @Override
            public void success(Object content) {
                got[0] = content;
                ended[0] = true;
            }

            @Override
            public void fail(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        await(() -> ended[0]);
        return got[0];
    }
}
