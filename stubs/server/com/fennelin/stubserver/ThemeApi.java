package com.fennelin.stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the theme routes of ps.lockscreen.service.data.ThemeApiHost (themeHost): the fine themes
 * and their categories, the themes of a category, the albums, comments, praise and download counts, the
 * theme news, the udid users of the comment screens (user/getInfo.do, getOneUserInfo.do, updateInfo.do)
 * and their avatar upload (share/uploadImg.do at uploadImgHost). The themes, categories, albums and news
 * are plain data here; comments, counts, users and uploads are kept in memory. Every url answered is
 * served under {@link #FILES}: small generated pictures, a news page, a category's banner page, and each
 * theme's package, a zip whose config.txt names the director of the stand-in plug-in
 * (ThemeBeautyDayDirector).
 */
public class ThemeApi {

    static final String FILES = "/files/theme/";
    static final String DIRECTOR = "com.fennelin.ls.theme.theme_beauty_day.ThemeBeautyDayDirector";

    /** id, enName, name, description, category id, fine (1) or normal (0), version, colour, praise, downloads */
    static final Object[][] THEMES = {
        { 1, "theme_spring", "春日", "嫩绿的春天", 11, 1, 2, 0x4caf50, 12, 120 },
        { 2, "theme_ocean", "海洋", "蔚蓝的大海", 11, 1, 1, 0x2196f3, 30, 340 },
        { 3, "theme_star", "星空", "满天的繁星", 12, 1, 1, 0x3f51b5, 8, 95 },
        { 4, "theme_city", "城市", "夜晚的城市灯火", 12, 0, 1, 0x795548, 5, 60 },
    };
    /** id, name, enName, description, colour, what a tap on its 精品 banner does (1 升级 dialog, 2 web page) */
    static final Object[][] CATEGORIES = {
        { 11, "清新", "fresh", "清新自然的主题", 0x8bc34a, 1 },
        { 12, "炫酷", "cool", "炫酷夜色的主题", 0x673ab7, 2 },
    };
    /** id, name, enName, description, colour, theme ids */
    static final Object[][] ALBUMS = {
        { 21, "四季精选", "seasons", "四季风景主题集", 0xff9800, new int[] { 1, 2, 3 } },
    };
    /** id, title, source, days ago */
    static final Object[][] NEWS = {
        { 1, "新主题上线", "锁屏", 2 },
        { 2, "本周最受欢迎的主题", "锁屏", 1 },
    };

    /** A user of the comment screens, as the app's user requests name the fields. */
    static class User {
        public int userId;
        public String userName;
        public String userIcon;
        public String city;
        public int gender;
        public int isForbiddenUser;
    }

    static class Comment {
        public int id;
        public String enName;
        public String content;
        public long time;
        public int isTop;
        public int isAdministrator;
        public int dataSources;
        transient User user;
    }

    /** udid -> user */
    static final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** theme enName -> its comments, oldest first */
    static final Map<String, List<Comment>> comments = new ConcurrentHashMap<String, List<Comment>>();
    /** theme id -> praise given (+1) and taken back (-1); theme id -> downloads reported */
    static final Map<Integer, Integer> praise = new ConcurrentHashMap<Integer, Integer>();
    static final Map<Integer, Integer> downloads = new ConcurrentHashMap<Integer, Integer>();
    /** upload key -> the uploaded picture */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Gson gson = new Gson();

    public static void register(StubServer s) throws IOException {
        String host = StubServer.setting("themeHost");
        s.route("/user/getInfo.do", call -> {
            User user = users.get(call.param("udid"));
            if (user == null) {
                user = new User();
                user.userId = users.size() + 1;
                users.put(call.param("udid"), user);
            }
            return answer(user);
        });
        s.route("/user/getOneUserInfo.do", call -> {
            User user = user(call.param("userId"));
            return user == null ? "{\"status\":1}" : answer(user);
        });
        s.route("/user/updateInfo.do", call -> {
            User user = user(call.param("userId"));
            if (user == null)
                return "{\"status\":1}";
            String name = call.param("name");
            for (User other : users.values())
                if (other != user && name != null && name.equals(other.userName))
                    return "{\"status\":100002,\"msg\":\"nickname exists\"}";
            user.userName = name;
            user.city = call.param("city");
            user.gender = Integer.parseInt(call.param("gender"));
            if (call.param("imgId") != null && uploads.containsKey(call.param("imgId")))
                user.userIcon = avatarUrl(call.param("imgId"));
            return answer(user);
        });
        s.route("/share/uploadImg.do", call -> {
            byte[] data = Base64.getMimeDecoder().decode(call.param("image"));
            if (data.length == 0)
                return "{\"status\":1005,\"msg\":\"no image\"}";
            String key = "avatar_" + ids.incrementAndGet();
            uploads.put(key, data);
            return "{\"status\":1000,\"msg\":\"\",\"key\":\"" + key + "\",\"keyUrl\":\"" + avatarUrl(key) + "\"}";
        });

        s.route("/themes/specialThemes.do", call -> {
            List<Object> themes = new ArrayList<Object>();
            for (Object[] t : THEMES)
                if (t[5].equals(Integer.parseInt(call.param("type"))))
                    themes.add(theme(t, host));
            List<Object> classes = new ArrayList<Object>();
            for (Object[] c : CATEGORIES) {
                Map<String, Object> category = group(c, host, "class/");
                category.put("type", c[5]);
                category.put("url", c[5].equals(2) ? host + FILES.substring(1) + "banner.html?id=" + c[0] : "");
                classes.add(category);
            }
            return answer("results", themes, "themeClasses", classes);
        });
        s.route("/themes/themesList.do", call -> {
            List<Object> themes = new ArrayList<Object>();
            for (Object[] t : THEMES)
                if (t[4].equals(Integer.parseInt(call.param("id"))))
                    themes.add(theme(t, host));
            return answer("results", page(themes, call));
        });
        s.route("/themes/albumClassList.do", call -> {
            List<Object> albums = new ArrayList<Object>();
            for (Object[] a : ALBUMS) {
                Map<String, Object> album = group(a, host, "album/");
                album.put("themes", albumThemes(a, host));
                albums.add(album);
            }
            return answer("results", albums);
        });
        s.route("/themes/albumThemesList.do", call -> {
            for (Object[] a : ALBUMS)
                if (a[0].equals(Integer.parseInt(call.param("id"))))
                    return answer("results", page(albumThemes(a, host), call));
            return answer("results", new ArrayList<Object>());
        });
        s.route("/themes/praise.do", call -> {
            praise.merge(Integer.parseInt(call.param("id")), Integer.parseInt(call.param("flag")), Integer::sum);
            return answer();
        });
        s.route("/themes/download.do", call -> {
            downloads.merge(Integer.parseInt(call.param("id")), 1, Integer::sum);
            return answer();
        });

        s.route("/themeComm/setComm.do", call -> {
            User user = user(call.param("userId"));
            if (user == null)
                return "{\"status\":1,\"msg\":\"no user\"}";
            Comment c = new Comment();
            c.id = ids.incrementAndGet();
            c.enName = call.param("enName");
            c.content = call.param("content");
            c.time = System.currentTimeMillis();
            c.user = user;
            commentsOf(c.enName).add(c);
            return answer("id", c.id, "time", c.time);
        });
        s.route("/themeComm/getComms.do", call -> {
            List<Comment> all = new ArrayList<Comment>(commentsOf(call.param("enName")));
            Collections.reverse(all);
            int before = Integer.parseInt(call.param("id"));
            int pageSize = Integer.parseInt(call.param("pageSize"));
            List<Object> results = new ArrayList<Object>();
            for (Comment c : all) {
                if (before > 0 && c.id >= before || results.size() == pageSize)
                    continue;
                Map<String, Object> user = new LinkedHashMap<String, Object>();
                user.put("userName", c.user.userName);
                user.put("userIcon", c.user.userIcon);
                results.add(map("comm", c, "user", user));
            }
            return answer("count", all.size(), "results", results);
        });
        s.route("/themeNews/getNews.do", call -> {
            String since = call.param("id");
            List<Object> news = new ArrayList<Object>();
            for (Object[] n : NEWS)
                if (since == null || (Integer) n[0] > Integer.parseInt(since))
                    news.add(map("id", n[0], "enName", call.param("enName"), "title", n[1], "source", n[2],
                            "url", host + FILES.substring(1) + "news.html?id=" + n[0],
                            "sortTime", System.currentTimeMillis() - (Integer) n[3] * 86400000L));
            return gson.toJson(map("status", "ok", "result", news));
        });

        s.bytes(FILES, "application/octet-stream", call -> file(call.path.substring(FILES.length()), call));
    }

    /** The files under FILES: pictures, news pages, theme packages and uploaded avatars. */
    private static byte[] file(String name, StubServer.Call call) throws IOException {
        call.responseHeaders.put("Content-Type", name.endsWith(".zip") ? "application/zip" : name.endsWith(".html")
                ? "text/html; charset=utf-8" : name.endsWith(".jpg") ? "image/jpeg" : "image/png");
        if (name.startsWith("avatar/") && uploads.containsKey(name.substring(7, name.length() - 4)))
            return uploads.get(name.substring(7, name.length() - 4));
        if (name.equals("news.html"))
            return ("<html><body><h1>主题资讯 " + call.param("id") + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        for (Object[] c : CATEGORIES)
            if (name.equals("banner.html") && String.valueOf(c[0]).equals(call.param("id")))
                return ("<html><head><title>" + c[1] + "</title></head><body><h1>" + c[1] + "</h1><p>" + c[3]
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        String id = name.substring(name.indexOf('/') + 1, name.lastIndexOf('.'));
        for (Object[] t : THEMES) {
            if (name.equals("pkg/" + t[1] + ".zip"))
                return pkg(t);
            if (name.startsWith("cover/") && id.startsWith(t[1] + "_"))
                return UtilApi.png(id.endsWith("_s") ? 110 : 180, id.endsWith("_s") ? 183 : 308,
                        (Integer) t[7] + (id.endsWith("_2") ? 0x202020 : 0));
        }
        for (Object[] g : name.startsWith("class/") ? CATEGORIES : ALBUMS)
            if (id.equals(String.valueOf(g[0])))
                return UtilApi.png(240, 120, (Integer) g[4]);
        throw new IllegalArgumentException("no file " + name);
    }

    /** A theme package: config.txt naming the director, and the plug-in apk (a stand-in with no code). */
    static byte[] pkg(Object[] theme) throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            UtilApi.entry(zip, "README.txt", ("Stand-in for the theme plug-in APK " + theme[1] + ": no code or"
                    + " resources. Its director, " + DIRECTOR + ", is found on the app's class path.\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            UtilApi.entry(zip, "config.txt", ("director=" + DIRECTOR + "\nversion=" + theme[6] + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            UtilApi.entry(zip, theme[1] + ".apk", apk.toByteArray());
        }
        return out.toByteArray();
    }

    /** A theme as ThemeListResponse and the Gson ThemeEntity read it, its counts as kept here. */
    private static Map<String, Object> theme(Object[] t, String host) throws IOException {
        int id = (Integer) t[0];
        String files = host + FILES.substring(1);
        List<String> big = new ArrayList<String>();
        big.add(files + "cover/" + t[1] + "_1.png");
        big.add(files + "cover/" + t[1] + "_2.png");
        return map("id", id, "enName", t[1], "name", t[2], "description", t[3], "themeId", t[4], "version", t[6],
                "time", 1700000000000L + id * 86400000L, "type", "", "orders", 10 - id, "appver", 1,
                "url", files + "pkg/" + t[1] + ".zip", "packetSize", pkg(t).length,
                "coverSmallUrl", files + "cover/" + t[1] + "_s.png", "coverBigUrls", big,
                "downloadNum", (Integer) t[9] + downloads.getOrDefault(id, 0),
                "praiseNum", (Integer) t[8] + praise.getOrDefault(id, 0),
                "commCount", commentsOf((String) t[1]).size());
    }

    /** A category or an album: id, name, enName, description and its cover. */
    private static Map<String, Object> group(Object[] g, String host, String dir) {
        return map("id", g[0], "name", g[1], "enName", g[2], "description", g[3], "time", 1700000000000L,
                "coverUrl", host + FILES.substring(1) + dir + g[0] + ".png");
    }

    private static List<Object> albumThemes(Object[] album, String host) throws IOException {
        List<Object> themes = new ArrayList<Object>();
        for (int id : (int[]) album[5])
            themes.add(theme(THEMES[id - 1], host));
        return themes;
    }

    private static List<Object> page(List<Object> all, StubServer.Call call) {
        return StubServer.page(all, Integer.parseInt(call.param("page")), Integer.parseInt(call.param("pageSize")));
    }

    private static String avatarUrl(String key) throws IOException {
        return StubServer.setting("uploadImgHost") + FILES.substring(1) + "avatar/" + key + ".jpg";
    }

    static User user(String userId) {
        for (User u : users.values())
            if (String.valueOf(u.userId).equals(userId))
                return u;
        return null;
    }

    static List<Comment> commentsOf(String enName) {
        return comments.computeIfAbsent(enName, k -> Collections.synchronizedList(new ArrayList<Comment>()));
    }

    /** status 0 with the user's fields, as UserRegistRequest, GetUserInfoRequest and UpdateUserInfoRequest read them */
    private static String answer(User user) {
        return answer("userId", user.userId, "userName", user.userName, "userIcon", user.userIcon, "city", user.city,
                "gender", user.gender, "isForbiddenUser", user.isForbiddenUser);
    }

    private static String answer(Object... keyValues) {
        Map<String, Object> out = map("status", 0);
        out.putAll(map(keyValues));
        return gson.toJson(out);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2)
            out.put((String) keyValues[i], keyValues[i + 1]);
        return out;
    }
}
