/*
 * Keeps one server session id in a SharedPreferences file and attaches it as a JSESSIONID Cookie
 * header to HttpGet, HttpPost or HttpURLConnection requests, while saveSessionId copies a new id
 * from an Apache client's cookie store. The value persists between runs, so requests carry no
 * header until an id has been saved, and after that each request reuses the last saved id.
 */
package com.fennelin.ls.common.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.util.log.LogUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * cookie管理器
 *
 */
public class HttpCookie {
    private static final String TAG = HttpCookie.class.getSimpleName();
    private static final String SP = "lock_lover_cookie";
    private static final String JSESSIONID_KEY = "lock_lover_jsession";
    private SharedPreferences sharedPreferences;
    private static HttpCookie httpCookie;


    /**
     * The null check and creation run under the class lock, so concurrent first calls build only
     * one instance.
     */
    public static HttpCookie getInstance() {
        synchronized (HttpCookie.class) {
            if (null == httpCookie) {
                httpCookie = new HttpCookie();
            }
        }
        return httpCookie;
    }


    private HttpCookie() {
        sharedPreferences = LockScreenContext.getContext().getSharedPreferences(SP, Context.MODE_APPEND);
    }


    public void setSessionId(HttpGet request) {
        String JSESSIONID = sharedPreferences.getString(JSESSIONID_KEY, null);
        if (null != JSESSIONID) {
            // setHeader replaces any Cookie header already on the request.
            request.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
        }
    }


    public void setSessionId(HttpPost request) {
        String JSESSIONID = sharedPreferences.getString(JSESSIONID_KEY, null);
        if (null != JSESSIONID) {
            request.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
        }
    }


    public void setSessionId(HttpURLConnection connection) {
        String JSESSIONID = sharedPreferences.getString(JSESSIONID_KEY, null);
        if (null != JSESSIONID) {
            // Must run before the connection is opened, because HttpURLConnection rejects request
            // properties after connecting.
            connection.setRequestProperty("Cookie", "JSESSIONID=" + JSESSIONID);
        }
    }

    public void saveSessionId(HttpClient httpClient) {
        // Requires a DefaultHttpClient; any other HttpClient type makes this cast throw.
        DefaultHttpClient client = (DefaultHttpClient) httpClient;
        List<Cookie> list = client.getCookieStore().getCookies();
        if (list.isEmpty()) {
            LogUtil.d(TAG, "the cookie is empty");
        }
        for (Cookie c : list) {
            LogUtil.d(TAG, c.getName() + "=" + c.getValue());
            // Names match ignoring case, and only the first match is used; an empty value keeps
            // the old stored id. For example, cookies a=1 and JSessionId=x9 store x9.
            if ("jsessionid".equals(c.getName().toLowerCase())) {
                String JSESSIONID = c.getValue();
                if (!TextUtils.isEmpty(JSESSIONID)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(JSESSIONID_KEY, JSESSIONID);
                    editor.commit();
                }
                break;
            }
        }
    }

}
