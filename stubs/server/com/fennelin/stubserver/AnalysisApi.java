package com.fennelin.stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics server of com.fennelin.users.analysis (analysisHost in
 * assets/setting.properties): takes the gzipped reports Send posts, keeps each one unpacked in
 * {@link #reports} (oldest first) and answers 200.
 */
public class AnalysisApi {

    public static final String LOG = "/analysis/log";
    public static final String CUSTOM_LOG = "/analysis/customlog";

    /** The JSON text of every report received, unpacked. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void register(StubServer s) {
        StubServer.Route keep = call -> {
            reports.add(gunzip(call.body));
            return "{\"code\":0,\"msg\":\"ok\"}";
        };
        s.route(LOG, keep);
        s.route(CUSTOM_LOG, keep);
    }

    static String gunzip(byte[] data) throws IOException {
        return new String(StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(data))),
                StandardCharsets.UTF_8);
    }
}
