package com.fennelin.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Stand-in for the ad SDK's own servers (com.fennelin.ecom.mads; adHost and adReportHost in
 * assets/setting.properties, both under /mads/): the ad loop config (which networks, by weight), the ad
 * server (banner and interstitial ads, the ecpm order), click charging and the page a click leads to, app
 * and install reports, the statistics and bug reports, an apk to download, and the Baidu geocoder
 * LocationFinder asks for an address (adGeocoderHost; one fixed place). Also the app's own ad data at
 * themeHost (ps...advertisement.AdClient): the recommended apps by page, the banners by position, the
 * reset of the app download/install logs, and each app's icon, banner picture and package. The answers
 * are plain data held here; what the SDK and the app sent stays in {@link StubServer#calls}.
 */
public class AdApi {

    public static final String LOOP_CONFIG = "/mads/adloopconfig";
    public static final String AD = "/mads/ad";
    public static final String CLICK = "/mads/click";
    public static final String STATS = "/mads/st";
    public static final String BUG_REPORT = "/mads/bugreport";
    public static final String APPS = "/mads/apps";
    public static final String INSTALL = "/mads/install";
    public static final String APK = "/mads/game.apk";
    public static final String GEOCODER = "/mads/geocoder/v2/";
    public static final String PAGE = "/mads/page";

    public static final String REC_APPS = "/crawlApp/getApps.do";
    public static final String BANNERS = "/banner/getNewBanners.do";
    public static final String APP_LOGS = "/appDownLog/reSetAppLogs.do";
    /** An app's files by package name: name.png (icon), name_banner.png (banner picture), name.apk. */
    public static final String APP_FILES = "/crawlApp/files/";
    private static final int PAGE_SIZE = 10;

    /** The recommended apps: id, title, summary, stars, catalog, package name, icon colour. */
    static final Object[][] RECOMMENDED = {
            { 101, "天气通", "准确的天气预报，逐小时更新", 4, "工具", "com.example.weather", 0x3a7bd5 },
            { 102, "随手记账", "随手记下每一笔开销", 5, "效率", "com.example.notebook", 0x2e9e5b },
            { 103, "连连看", "经典休闲小游戏，轻松一刻", 3, "游戏", "com.example.lianliankan", 0xd5823a },
    };
    /** The banners: id, title, summary, position type (AdClient.AdType), package name, picture colour. */
    static final Object[][] BANNER_ADS = {
            { 201, "天气通", "出门前看一眼天气", 1, "com.example.weather", 0x3a7bd5 },
            { 202, "连连看", "主题之间玩一局", 2, "com.example.lianliankan", 0xd5823a },
            { 203, "随手记账", "美图看完记一笔", 3, "com.example.notebook", 0x2e9e5b },
    };
    /** Where each position shows its banner: type, row, Baidu's banner (1) or these (0). */
    static final int[][] POSITIONS = { { 1, 4, 0 }, { 2, 3, 0 }, { 3, 5, 1 } };

    /** The SDK's own network (id 1) only. */
    public static final String OWN_ONLY = "{\"version\":\"3\",\"switch_model\":\"1\","
            + "\"control\":{\"configExpireMinutes\":30,\"switchSeconds\":30},"
            + "\"ad\":[{\"id\":1,\"weight\":100}]}";

    /** A banner: one ad whose link goes through the click charge to a page; reload after 30 s. */
    public static final String BANNER = "{\"ad\":{\"content\":\"<a href='" + adHost() + "click?t="
            + encode(adHost() + "page") + "&e=1&ideaid=7'>ad 7</a>\"},"
            + "\"ctl\":{\"ris\":30,\"refresh\":true,\"reportbug\":true}}";

    /** Two interstitial pictures switching every 5 s. */
    public static final String INTERSTITIAL = "{\"ad\":[{\"content\":\"<b>ad 8</b>\"},{\"content\":\"<b>ad 9</b>\"}],"
            + "\"ctl\":{\"carouselInterval\":\"5\",\"reportbug\":true}}";

    public static volatile String loopConfig = OWN_ONLY;
    public static volatile String banner = BANNER;
    public static volatile String interstitial = INTERSTITIAL;

    public static void register(StubServer s) {
        s.route(LOOP_CONFIG, call -> loopConfig);
        s.route(AD, call -> {
            if (call.param("ecpm") != null)
                return "{\"ecpm\":\"" + call.param("ecpm") + "\"}";
            String sty = call.param("sty");
            return "3".equals(sty) || "6".equals(sty) ? interstitial : banner;
        });
        StubServer.Route ok = call -> "{\"code\":0}";
        s.route(CLICK, ok);
        s.route(STATS, ok);
        s.route(BUG_REPORT, ok);
        s.route(APPS, ok);
        s.route(INSTALL, ok);
        s.route(APK, call -> "PK apk bytes of the advertised game");
        s.route(GEOCODER, call -> "{\"status\":0,\"result\":{\"addressComponent\":"
                + "{\"province\":\"北京市\",\"city\":\"北京市\",\"district\":\"东城区\"}}}");
        s.bytes(PAGE, "text/html; charset=utf-8", call -> "<html><body>ad 7</body></html>".getBytes("UTF-8"));
        s.route(REC_APPS, call -> apps(Integer.parseInt(call.param("page"))));
        s.route(BANNERS, call -> banners());
        s.route(APP_LOGS, call -> "{\"status\":0}");
        s.bytes(APP_FILES, "application/octet-stream", call -> {
            String name = call.path.substring(APP_FILES.length());
            if (name.endsWith(".apk")) {
                call.responseHeaders.put("Content-Type", "application/vnd.android.package-archive");
                return UtilApi.pkg(name.substring(0, name.length() - 4), 1);
            }
            call.responseHeaders.put("Content-Type", "image/png");
            boolean banner = name.endsWith("_banner.png");
            String pkg = name.substring(0, name.indexOf(banner ? "_banner" : ".png"));
            return UtilApi.png(banner ? 320 : 72, banner ? 50 : 72, colour(pkg));
        });
    }

    /** One page of the recommended apps, {@link #PAGE_SIZE} a page, with their count. */
    static String apps(int page) throws IOException, JSONException {
        JSONArray results = new JSONArray();
        for (Object[] a : StubServer.page(Arrays.asList(RECOMMENDED), page, PAGE_SIZE))
            results.put(app(a[0], a[1], a[2], a[3], a[4], (String) a[5])
                    .put("pkgSize", String.valueOf(UtilApi.pkg((String) a[5], 1).length)));
        return new JSONObject().put("status", 0).put("count", RECOMMENDED.length).put("results", results)
                .toString();
    }

    /** Every position with its banners. */
    static String banners() throws IOException, JSONException {
        JSONArray results = new JSONArray();
        for (int[] p : POSITIONS) {
            JSONArray infos = new JSONArray();
            for (Object[] b : BANNER_ADS) {
                if ((Integer) b[3] != p[0])
                    continue;
                String pkg = (String) b[4];
                infos.put(app(b[0], b[1], b[2], 4, "推广", pkg).put("type", b[3]).put("versionCode", "1")
                        .put("createUser", "运营").put("createTime", 1420070400000L)
                        .put("bannerUrl", files() + pkg + "_banner.png")
                        .put("pkgSize", String.format("%.2f", UtilApi.pkg(pkg, 1).length / 1024.0 / 1024.0)));
            }
            results.put(new JSONObject().put("positionInfo", new JSONObject().put("type", p[0])
                    .put("position", p[1]).put("isViewBaidu", p[2])).put("bannerInfos", infos));
        }
        return new JSONObject().put("status", 0).put("msg", "").put("results", results).toString();
    }

    private static JSONObject app(Object id, Object title, Object summary, Object stars, Object catalog, String pkg)
            throws IOException, JSONException {
        return new JSONObject().put("id", id).put("title", title).put("summary", summary).put("stars", stars)
                .put("catalog", catalog).put("pkgName", pkg).put("icon", files() + pkg + ".png")
                .put("dlUrl", files() + pkg + ".apk");
    }

    private static int colour(String pkg) {
        for (Object[] a : RECOMMENDED)
            if (a[5].equals(pkg))
                return (Integer) a[6];
        for (Object[] b : BANNER_ADS)
            if (b[4].equals(pkg))
                return (Integer) b[5];
        throw new IllegalArgumentException("no app " + pkg);
    }

    private static String files() throws IOException {
        return StubServer.setting("themeHost") + APP_FILES.substring(1);
    }

    private static String adHost() {
        try {
            return StubServer.setting("adHost");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
