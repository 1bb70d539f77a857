package com.fennelin.stubserver;

/**
 * Stand-in for the ad SDK's own servers (com.fennelin.ecom.mads; adHost and adReportHost in
 * assets/setting.properties, both under /mads/): the ad loop config (which networks, by weight), the ad
 * server (banner and interstitial ads, the ecpm order), click charging, app and install reports, the
 * statistics and bug reports, an apk to download, and the Baidu geocoder LocationFinder asks for an
 * address (adGeocoderHost; one fixed place). The answers are plain data held here; what the SDK
 * sent stays in {@link StubServer#calls}.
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

    /** The SDK's own network (id 1) only. */
    public static final String OWN_ONLY = "{\"version\":\"3\",\"switch_model\":\"1\","
            + "\"control\":{\"configExpireMinutes\":30,\"switchSeconds\":30},"
            + "\"ad\":[{\"id\":1,\"weight\":100}]}";

    /** A banner: one ad whose link goes through the click charge to a page; reload after 30 s. */
    public static final String BANNER = "{\"ad\":{\"content\":\"<a href='http://127.0.0.1:18080/mads/click"
            + "?t=http%3A%2F%2F127.0.0.1%3A18080%2Fmads%2Fpage&e=1&ideaid=7'>ad 7</a>\"},"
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
    }
}
