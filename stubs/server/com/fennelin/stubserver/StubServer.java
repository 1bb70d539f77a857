package com.fennelin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which can't be had: a JDK HttpServer on 127.0.0.1 at the port of
 * themeHost in assets/setting.properties. Each area registers the endpoints its jobs call (see
 * {@link #start()}), answering in the JSON shape the app's response classes parse, and every call is
 * kept in {@link #calls} so that what the app posted can be answered back and checked.
 */
public class StubServer {

    /** One endpoint: answers a call with the body to send (JSON as a rule). */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** One endpoint whose answer goes out byte for byte (pictures, packages). */
    public interface BytesRoute {
        byte[] answer(Call call) throws Exception;
    }

    /** A request as the server got it: its query and form fields in {@link #params}. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        /** The request's headers (first value of each) and the headers the answer is to carry. */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();

        Call(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static StubServer running;

    private final HttpServer server;
    private final Map<String, BytesRoute> routes = new ConcurrentHashMap<String, BytesRoute>();
    private final Map<String, String> types = new ConcurrentHashMap<String, String>();
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    private StubServer(int port) throws IOException {
        // Robolectric loads this class again in each sandbox: the server of an earlier sandbox gives way
        Object earlier = System.getProperties().get(StubServer.class.getName());
        if (earlier instanceof HttpServer)
            ((HttpServer) earlier).stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        System.getProperties().put(StubServer.class.getName(), server);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The one server, started at the first call, with every area's endpoints. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(URI.create(setting("themeHost")).getPort());
            // each area adds its endpoints here
            AnalysisApi.register(running);
            UtilApi.register(running);
            CommonApi.register(running);
            UserApi.register(running);
            AdApi.register(running);
            FeedbackApi.register(running);
            ThemeApi.register(running);
            WallpaperApi.register(running);
        }
        return running;
    }

    public static String setting(String key) throws IOException {
        Properties p = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/assets/setting.properties")) {
            p.load(in);
        }
        return p.getProperty(key);
    }

    public void route(String path, Route route) {
        bytes(path, "application/json; charset=utf-8", call -> route.answer(call).getBytes(StandardCharsets.UTF_8));
    }

    /** A route answering bytes of the given content type; a path ending in / answers every path under it. */
    public void bytes(String path, String contentType, BytesRoute route) {
        routes.put(path, route);
        types.put(path, contentType);
    }

    /** Page {@code page} (from 1) of a list, {@code size} items a page; empty past its end. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, Math.min(all.size(), (page - 1) * size));
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The calls made to one path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> found = new ArrayList<Call>();
        synchronized (calls) {
            for (Call c : calls)
                if (c.path.equals(path))
                    found.add(c);
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, body);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            call.headers.put(h.getKey(), h.getValue().get(0));
        calls.add(call);
        String path = call.path;
        while (!routes.containsKey(path) && path.lastIndexOf('/', path.length() - 2) >= 0)
            path = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
        BytesRoute route = routes.get(path);
        byte[] out;
        int status = 200;
        try {
            out = route == null ? new byte[0] : route.answer(call);
            if (route == null)
                status = 404;
        } catch (Exception e) {
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", route == null ? "text/plain" : types.get(path));
        for (Map.Entry<String, String> h : call.responseHeaders.entrySet())
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
