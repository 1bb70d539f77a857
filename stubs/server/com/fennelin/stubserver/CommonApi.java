package com.fennelin.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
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
 * Stand-in for the common endpoints of com.fennelin.ls.common: weather (weatherHost), version check and
 * the new version's package, server time, the lock-screen images (upload, then listed per loginID) and
 * the record of a picture set as lock image; and for the app's pop messages (ps...notify.PushClient, with
 * their pictures) and its crash-log upload (ReportCrashLogRequest). What the app sent stays in
 * {@link StubServer#calls}.
 */
public class CommonApi {

    public static final String WEATHER = "/api/weather";
    public static final String VERSION = "/versioncheck/getVersion.do";
    public static final String SERVER_TIME = "/lockscreen/serverTime";
    public static final String IMG_LIST = "/lockscreen/img/imgList.do";
    public static final String IMG_UPLOAD = "/lockscreen/img/uploadImg";
    public static final String IMG_RECORD = "/preview/addLockScreenImg.do";
    public static final String DOWNLOAD = "/download/";
    public static final String POP_MSG = "/popMsg/getPopMsg.do";
    public static final String POP_MSG_IMG = "/popMsg/img/";
    public static final String ADD_LOG = "/errorLog/addLog.do";

    /**
     * The pop messages: id, data type asked for (1 message, 2 picture), type (1 text, 2 text and url,
     * 3 picture and text), content ({host}: themeHost), publish time, invalid time, picture colour (0: none).
     */
    static final Object[][] MSGS = {
            { 1, 1, 1, "欢迎使用锁屏，左右滑动就能换一张锁屏图片", 1420070400000L, 4102444800000L, 0 },
            { 2, 1, 2, "新版本已发布，点此下载 {host}download/lockscreen201.apk", 1430438400000L, 4102444800000L, 0 },
            { 3, 2, 3, "春日美图，锁屏换新装", 1425168000000L, 4102444800000L, 0x7ab55c },
            { 4, 2, 3, "夏夜星空", 1435708800000L, 4102444800000L, 0x304080 },
    };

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
        s.bytes(DOWNLOAD, "application/vnd.android.package-archive", call -> {
            String name = call.path.substring(DOWNLOAD.length());
            if (!name.matches("lockscreen\\d+\\.apk"))
                throw new IllegalArgumentException("no package " + name);
            return UtilApi.pkg("com.fennelin.ps.lockscreen200", Integer.parseInt(name.replaceAll("\\D", "")));
        });
        s.route(POP_MSG, call -> popMsg(Long.parseLong(call.param("publishTime")),
                Integer.parseInt(call.param("dataType"))));
        s.bytes(POP_MSG_IMG, "image/png", call -> {
            String name = call.path.substring(POP_MSG_IMG.length());
            int scale = name.endsWith("_s.png") ? 1 : name.endsWith("_m.png") ? 2 : 4;
            int id = Integer.parseInt(name.substring(0, name.indexOf('_')));
            return UtilApi.png(90 * scale, 160 * scale, (Integer) MSGS[id - 1][6]);
        });
        s.route(ADD_LOG, call -> call.param("logs") == null ? "{\"status\":1,\"msg\":\"no logs\"}" : "{\"status\":0}");
        s.route(IMG_RECORD, call -> "{\"status\":0,\"msg\":\"\"}");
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

    /** The first message of the data type published after the given time, if any. */
    static String popMsg(long after, int dataType) throws IOException, JSONException {
        for (Object[] m : MSGS) {
            if ((Integer) m[1] != dataType || (Long) m[4] <= after)
                continue;
            String content = ((String) m[3]).replace("{host}", StubServer.setting("themeHost"));
            JSONObject msg = new JSONObject().put("id", m[0]).put("column2", m[2]).put("content", content)
                    .put("publishTime", m[4]).put("invalidTime", m[5]);
            if ((Integer) m[6] != 0) {
                String img = StubServer.setting("themeHost") + POP_MSG_IMG.substring(1) + m[0];
                msg.put("imgUrl", new JSONObject().put("sUrl", img + "_s.png").put("mUrl", img + "_m.png")
                        .put("lUrl", img + "_l.png"));
            }
            return new JSONObject().put("status", 0).put("result", msg).toString();
        }
        return "{\"status\":0}";
    }

    static List<Img> imgsOf(String loginId) {
        return imgs.computeIfAbsent(loginId, k -> Collections.synchronizedList(new ArrayList<Img>()));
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
