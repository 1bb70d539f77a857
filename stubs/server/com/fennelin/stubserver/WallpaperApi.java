package com.fennelin.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the wallpaper routes of ps.lockscreen.service.data.ThemeApiHost (themeHost): the beauty-day items
 * (美一天) and their praise, the recommended, album and category classes with their wallpapers, the wallpaper count
 * of a class, hot words and search, the comments (配文) of a beauty-day item with their use counts, the wallpaper
 * logs, and every picture these answers name (FILES), byte for byte. Comments, praise and logs are kept in memory.
 */
public class WallpaperApi {

    public static final String BEAUTY_LIST = "/newsMessage/newsMessageList.do";
    public static final String BEAUTY_PRAISE = "/newsMessage/praise.do";
    public static final String RECOMMEND_LIST = "/v2/wallpaperClass/getRecommendList.do";
    public static final String CLASS_LIST = "/v2/wallpaperClass/getWallpaperClassList.do";
    public static final String CLASS_WALLPAPERS = "/v2/wallpaper/getWallpaperList.do";
    public static final String CLASS_COUNT = "/v2/wallpaper/getCountByclassId.do";
    public static final String HOT_WORDS = "/v2/wallpaper/getHotWords.do";
    public static final String SEARCH = "/v2/wallpaper/searcherWallPaper.do";
    public static final String COMMENTS = "/v2/newsMessageComm/getComms.do";
    public static final String ADD_COMMENT = "/v2/newsMessageComm/setComm.do";
    public static final String USE_COMMENT = "/v2/newsMessageComm/addUseNum.do";
    public static final String LOGS = "/v2/wallpaperLog/setWallpaperLogs.do";
    public static final String FILES = "/files/wallpaper/";

    /** Class flags as the app stores them: recommended, album (the banner), category. */
    static final int RECOMMEND = 1001, ALBUM = 1002, CATEGORY = 1003;

    /** Wallpapers: id, name, the words a search matches. */
    static final Object[][] WALLPAPERS = {
        { 101, "山谷", "风景 清新 山" },
        { 102, "湖面", "风景 天空 湖" },
        { 103, "海边", "风景 海 午后" },
        { 104, "小猫", "萌宠 猫" },
        { 105, "小狗", "萌宠 狗 午后" },
        { 106, "兔子", "萌宠 兔 清新" },
        { 107, "夜景", "城市 夜 天空" },
        { 108, "街道", "城市 街 文字" },
        { 109, "高楼", "城市 楼" },
    };

    /** Classes: id, flag, name, description, then the ids of their wallpapers. */
    static final Object[][] CLASSES = {
        { 21, CATEGORY, "风景", "山水湖海", 101, 102, 103 },
        { 22, CATEGORY, "萌宠", "猫狗兔子", 104, 105, 106 },
        { 23, CATEGORY, "城市", "街道与夜景", 107, 108, 109 },
        { 31, RECOMMEND, "清新午后", "午后的光", 101, 103, 105, 106 },
        { 32, RECOMMEND, "夜空", "星与灯", 107, 102 },
        { 41, ALBUM, "萌宠专辑", "毛茸茸的一天", 104, 105, 106 },
    };

    /** Beauty-day items, newest first: id, model, contributor, text, praise count at the start. */
    static final Object[][] BEAUTY = {
        { 1, 1, "小茴", "每一个不曾起舞的日子，都是对生命的辜负。", 12 },
        { 2, 2, "小香", "温柔半两，从容一生。", 8 },
    };

    static final String[] HOT = { "风景", "萌宠", "城市", "午后", "天空", "清新", "猫", "夜", "海" };

    /** Praise count of each beauty-day item, and how often each was shared. */
    static final Map<Integer, Integer> praise = new ConcurrentHashMap<Integer, Integer>();
    static final Map<Integer, Integer> shares = new ConcurrentHashMap<Integer, Integer>();
    /** Comments per beauty-day item, oldest first. */
    static final Map<Integer, List<Comment>> comments = new ConcurrentHashMap<Integer, List<Comment>>();
    /** The wallpaper logs posted: the request's wallpaperId, sourceType and type. */
    static final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** A comment; its user is one of ThemeApi's (null for the ones there at the start). */
    static class Comment {
        final int id;
        final ThemeApi.User user;
        final String content;
        int useNum;

        Comment(int id, ThemeApi.User user, String content) {
            this.id = id;
            this.user = user;
            this.content = content;
        }
    }

    private static int lastCommentId = 500;
    private static final Gson GSON = new Gson();

    public static void register(StubServer s) {
        for (Object[] b : BEAUTY) {
            praise.put((Integer) b[0], (Integer) b[4]);
            commentsOf((Integer) b[0]).add(new Comment(++lastCommentId, null, "愿你被这个世界温柔以待。"));
        }
        s.route(BEAUTY_LIST, call -> {
            int page = num(call, "page"), size = num(call, "pageSize");
            StringBuilder out = new StringBuilder("{\"status\":0,\"result\":[");
            long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
            for (int i = (page - 1) * size; i < Math.min(BEAUTY.length, page * size); i++) {
                Object[] b = BEAUTY[i];
                out.append(i > (page - 1) * size ? "," : "").append("{\"id\":").append(b[0])
                        .append(",\"model\":").append(b[1]).append(",\"name\":").append(str(b[2]))
                        .append(",\"content\":").append(str(b[3])).append(",\"praiseNum\":").append(praise.get(b[0]))
                        .append(",\"time\":").append(now - i * day)
                        .append(",\"imageUrl\":").append(str(file("b" + b[0] + ".png"))).append('}');
            }
            return out.append("]}").toString();
        });
        s.route(BEAUTY_PRAISE, call -> {
            int id = num(call, "id");
            if (beauty(id) == null)
                return "{\"status\":1,\"msg\":\"no such item\"}";
            if (num(call, "type") == 1)
                shares.merge(id, 1, Integer::sum);
            else
                praise.merge(id, num(call, "flag") < 0 ? -1 : 1, Integer::sum);
            return "{\"status\":0,\"msg\":\"\"}";
        });
        s.route(RECOMMEND_LIST, call -> {
            int page = num(call, "page");
            return "{\"status\":0,\"count\":" + classes(RECOMMEND, 1, 1000).size() + ",\"result\":"
                    + classesJson(classes(RECOMMEND, page, num(call, "pageSize")), true) + ",\"albumsClass\":"
                    + classesJson(classes(ALBUM, page, 1000), true) + "}";
        });
        s.route(CLASS_LIST, call -> "{\"status\":0,\"count\":" + classes(CATEGORY, 1, 1000).size() + ",\"result\":"
                + classesJson(classes(CATEGORY, num(call, "page"), num(call, "pageSize")), false) + "}");
        s.route(CLASS_WALLPAPERS, call -> {
            Object[] c = oneClass(num(call, "classId"));
            if (c == null)
                return "{\"status\":1,\"msg\":\"no such class\"}";
            List<Object> ids = StubServer.page(Arrays.asList(c).subList(4, c.length), num(call, "page"),
                    num(call, "pageSize"));
            return "{\"status\":0,\"count\":" + (c.length - 4) + ",\"result\":" + wallpapersJson(ids, (Integer) c[0]) + "}";
        });
        s.route(CLASS_COUNT, call -> {
            Object[] c = oneClass(num(call, "classId"));
            return c == null ? "{\"status\":1,\"msg\":\"no such class\"}" : "{\"status\":0,\"count\":" + (c.length - 4) + "}";
        });
        s.route(HOT_WORDS, call -> {
            StringBuilder out = new StringBuilder("{\"status\":0,\"results\":[");
            for (int i = 0; i < HOT.length; i++)
                out.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"sort\":").append(i + 1)
                        .append(",\"hotWord\":").append(str(HOT[i])).append('}');
            return out.append("]}").toString();
        });
        s.route(SEARCH, call -> {
            // a hit is a wallpaper whose name or words hold the word; the next page starts after the id given
            String word = call.param("word") == null ? "" : call.param("word").trim();
            int after = num(call, "id"), max = num(call, "num");
            List<Object> ids = new ArrayList<Object>();
            int count = 0;
            for (Object[] w : WALLPAPERS)
                if (!word.isEmpty() && (w[1] + " " + w[2]).contains(word)) {
                    count++;
                    if ((Integer) w[0] > after && ids.size() < max)
                        ids.add(w[0]);
                }
            return "{\"status\":0,\"count\":" + count + ",\"result\":" + wallpapersJson(ids, 0) + "}";
        });
        s.route(COMMENTS, call -> {
            List<Comment> list = new ArrayList<Comment>(commentsOf(num(call, "newsMessageId")));
            Collections.reverse(list); // newest first
            StringJoiner results = new StringJoiner(",", "[", "]");
            for (Comment c : StubServer.page(list, num(call, "page"), num(call, "pageSize")))
                results.add("{\"id\":" + c.id + ",\"userName\":" + str(c.user == null ? "小茴香" : nonNull(c.user.userName))
                        + ",\"userIcon\":" + str(c.user == null ? "" : nonNull(c.user.userIcon))
                        + ",\"content\":" + str(c.content) + ",\"useNum\":" + c.useNum + "}");
            return "{\"status\":0,\"count\":" + list.size() + ",\"results\":" + results + "}";
        });
        s.route(ADD_COMMENT, call -> {
            int id = num(call, "newsMessageId");
            String content = call.param("content");
            ThemeApi.User user = ThemeApi.user(String.valueOf(num(call, "userId")));
            if (beauty(id) == null || user == null || content == null || content.isEmpty())
                return "{\"status\":1,\"msg\":\"no such item or user, or no text\"}";
            Comment c;
            synchronized (WallpaperApi.class) {
                c = new Comment(++lastCommentId, user, content);
            }
            commentsOf(id).add(c);
            return "{\"status\":0,\"msg\":\"\",\"id\":" + c.id + "}";
        });
        s.route(USE_COMMENT, call -> {
            int id = num(call, "id");
            for (List<Comment> list : comments.values())
                synchronized (list) {
                    for (Comment c : list)
                        if (c.id == id) {
                            c.useNum++;
                            return "{\"status\":0,\"msg\":\"\"}";
                        }
                }
            return "{\"status\":1,\"msg\":\"no such comment\"}";
        });
        s.route(LOGS, call -> {
            logs.add(call.params);
            return "{\"status\":0,\"msg\":\"\"}";
        });
        s.bytes(FILES, "image/png", call -> picture(call.path.substring(FILES.length())));
    }

    /** The url of a picture under FILES. */
    static String file(String name) throws IOException {
        return StubServer.setting("themeHost") + FILES.substring(1) + name;
    }

    /**
     * The pictures: b{id}.png of a beauty-day item, w{id}_s/m/l.png of a wallpaper in its small, mid and large
     * size; each of its own colour.
     */
    static byte[] picture(String name) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(b|w)(\\d+)(_[sml])?\\.png").matcher(name);
        if (!m.matches() || (m.group(1).equals("b") ? beauty(Integer.parseInt(m.group(2))) == null || m.group(3) != null
                : wallpaper(Integer.parseInt(m.group(2))) == null || m.group(3) == null))
            throw new IllegalArgumentException("no picture " + name);
        int id = Integer.parseInt(m.group(2));
        int scale = m.group(3) == null ? 6 : "_s".equals(m.group(3)) ? 2 : "_m".equals(m.group(3)) ? 4 : 6;
        return UtilApi.png(9 * scale, 16 * scale, 0x204060 + id * 0x0b1713 % 0x9f9f9f);
    }

    static List<Object[]> classes(int flag, int page, int size) {
        List<Object[]> all = new ArrayList<Object[]>();
        for (Object[] c : CLASSES)
            if ((Integer) c[1] == flag)
                all.add(c);
        return StubServer.page(all, page, size);
    }

    /** Classes as WallpaperOneClass, the cover being the first wallpaper's mid size. */
    static String classesJson(List<Object[]> list, boolean withWallpapers) throws IOException {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            Object[] c = list.get(i);
            out.append(i > 0 ? "," : "").append("{\"id\":").append(c[0]).append(",\"flag\":").append(c[1])
                    .append(",\"name\":").append(str(c[2])).append(",\"description\":").append(str(c[3]))
                    .append(",\"imageUrl\":").append(str(file("w" + c[4] + "_m.png"))).append(",\"orders\":")
                    .append(i + 1).append(",\"count\":").append(c.length - 4).append(",\"createTime\":1420070400000");
            if (withWallpapers) {
                List<Object> ids = new ArrayList<Object>();
                for (int k = 4; k < c.length; k++)
                    ids.add(c[k]);
                out.append(",\"wallpapers\":").append(wallpapersJson(ids, (Integer) c[0]));
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    /** Wallpapers as WallpaperOneImage, in the given class (0: each in the first category holding it). */
    static String wallpapersJson(List<Object> ids, int classId) throws IOException {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < ids.size(); i++) {
            int id = (Integer) ids.get(i);
            out.append(i > 0 ? "," : "").append("{\"id\":").append(id).append(",\"orders\":").append(i + 1)
                    .append(",\"classId\":").append(classId != 0 ? classId : categoryOf(id))
                    .append(",\"smallImageUrl\":").append(str(file("w" + id + "_s.png")))
                    .append(",\"midImageUrl\":").append(str(file("w" + id + "_m.png")))
                    .append(",\"imageUrl\":").append(str(file("w" + id + "_l.png")))
                    .append(",\"createTime\":1420070400000,\"docNo\":").append(id).append(",\"score\":1.0}");
        }
        return out.append(']').toString();
    }

    static int categoryOf(int wallpaperId) {
        for (Object[] c : CLASSES)
            for (int k = 4; k < c.length; k++)
                if ((Integer) c[1] == CATEGORY && (Integer) c[k] == wallpaperId)
                    return (Integer) c[0];
        return 0;
    }

    static Object[] oneClass(int id) {
        for (Object[] c : CLASSES)
            if ((Integer) c[0] == id)
                return c;
        return null;
    }

    static Object[] wallpaper(int id) {
        for (Object[] w : WALLPAPERS)
            if ((Integer) w[0] == id)
                return w;
        return null;
    }

    static Object[] beauty(int id) {
        for (Object[] b : BEAUTY)
            if ((Integer) b[0] == id)
                return b;
        return null;
    }

    static List<Comment> commentsOf(int id) {
        return comments.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<Comment>()));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static int num(StubServer.Call call, String name) {
        String v = call.param(name);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    /** A JSON string of the value, escaped as Gson escapes it (quotes, backslashes, line breaks...). */
    private static String str(Object s) {
        return GSON.toJson(String.valueOf(s));
    }
}
