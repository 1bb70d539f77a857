package com.fennelin.stubserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the common endpoints of com.fennelin.ls.common: weather (weatherHost), version check,
 * server time, and the lock-screen images (upload, then listed per loginID).
 */
public class CommonApi {

    public static final String WEATHER = "/api/weather";
    public static final String VERSION = "/versioncheck/getVersion.do";
    public static final String SERVER_TIME = "/lockscreen/serverTime";
    public static final String IMG_LIST = "/lockscreen/img/imgList.do";
    public static final String IMG_UPLOAD = "/lockscreen/img/uploadImg";

    /** The newest version the server offers. */
    public static int latestVersionCode = 201;
    /** How far the server's clock is ahead of this machine's, in ms. */
    public static long clockOffset = 0;

    /** Uploaded images: loginID ("" when not logged in) -> the images, oldest first. */
    public static final Map<String, List<Img>> imgs = new ConcurrentHashMap<String, List<Img>>();

    public static class Img {
        public final String id;
        public final String keyUrl;
        public final byte[] data;

        Img(String id, String keyUrl, byte[] data) {
            this.id = id;
            this.keyUrl = keyUrl;
            this.data = data;
        }
    }

    public static void register(StubServer s) {
        s.route(WEATHER, call -> weather());
        s.route(VERSION, call -> "{\"versionCode\":" + latestVersionCode + ",\"desc\":\"新版本\","
                + "\"fileName\":\"lockscreen" + latestVersionCode + ".apk\",\"downloadUrl\":\""
                + StubServer.setting("themeHost") + "download/lockscreen" + latestVersionCode
                + ".apk\",\"forbiddenUpdate\":false}");
        s.route(SERVER_TIME, call -> "{\"time\":" + (System.currentTimeMillis() + clockOffset) + "}");
        s.route(IMG_UPLOAD, call -> {
            byte[] data = Base64.getMimeDecoder().decode(call.param("image"));
            if (data.length == 0)
                return "{\"status\":1005,\"msg\":\"no image\"}";
            String key = "img_" + System.nanoTime();
            String url = StubServer.setting("uploadImgHost") + "lockscreen/img/file/" + key + ".jpg";
            Img img = new Img(key + "_" + System.currentTimeMillis(), url, data);
            // the app url-encodes the other values once more before the form encoding
            imgsOf(URLDecoder.decode(nonNull(call.param("loginID")), "UTF-8")).add(img);
            return "{\"status\":1000,\"msg\":\"\",\"key\":\"" + key + "\",\"keyUrl\":\"" + url + "\"}";
        });
        s.route(IMG_LIST, call -> {
            int pageNo = Integer.parseInt(call.param("pageNo"));
            int pageSize = Integer.parseInt(call.param("pageSize"));
            List<Img> all = new ArrayList<Img>(imgsOf(nonNull(call.param("loginID"))));
            StringBuilder out = new StringBuilder("{\"status\":0,\"results\":[");
            int from = (pageNo - 1) * pageSize;
            for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
                if (i > from)
                    out.append(',');
                out.append("{\"id\":\"").append(all.get(i).id).append("\",\"keyUrl\":\"").append(all.get(i).keyUrl)
                        .append("\"}");
            }
            return out.append("],\"hasNext\":").append(all.size() > from + pageSize).append('}').toString();
        });
    }

    static List<Img> imgsOf(String loginId) {
        List<Img> list = imgs.get(loginId);
        if (list == null) {
            imgs.putIfAbsent(loginId, Collections.synchronizedList(new ArrayList<Img>()));
            list = imgs.get(loginId);
        }
        return list;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Today and tomorrow: sunny, then cloudy. */
    private static String weather() {
        Calendar c = Calendar.getInstance();
        String time = new SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.CHINESE).format(new Date());
        StringBuilder out = new StringBuilder("{\"result\":true,\"message\":\"OK\",\"weathers\":[");
        String[][] days = { { "0", "晴", "18", "1", "多云", "6" }, { "1", "多云", "15", "2", "阴", "4" } };
        for (int i = 0; i < days.length; i++) {
            String[] d = days[i];
            String day = new SimpleDateFormat("M月d日 EEE", Locale.CHINESE).format(c.getTime());
            if (i > 0)
                out.append(',');
            out.append('{');
            if (i == 0)
                out.append("\"aqi\":\"42\",\"temp\":\"16\",\"icon\":\"0\",\"humidity\":\"30%\",\"processTime\":\"")
                        .append(time).append("\",");
            out.append("\"weather\":[{\"").append(day).append("\":[")
                    .append("{\"icon\":\"").append(d[0]).append("\",\"info\":\"").append(d[1])
                    .append("\",\"wind\":\"北风\",\"windPower\":\"3级\",\"temp\":\"高温").append(d[2])
                    .append("\",\"type\":\"白天\"},")
                    .append("{\"icon\":\"").append(d[3]).append("\",\"info\":\"").append(d[4])
                    .append("\",\"wind\":\"北风\",\"windPower\":\"2级\",\"temp\":\"低温").append(d[5])
                    .append("\",\"type\":\"夜间\"}]}]}");
            c.add(Calendar.DATE, 1);
        }
        return out.append("]}").toString();
    }
}
