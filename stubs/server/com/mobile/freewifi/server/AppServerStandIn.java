/*
 * Stand-in, on 127.0.0.1, for the app's own server, which can't be had. It answers the paths the
 * app's requests use: /config (the apk and share urls, pointing at this server), /checkUpdate (the
 * version published here, if newer than the caller's versionCode), /upgrade (no components),
 * /app/home.json?page=N and /app/recommend.json (pages of a small app catalogue, a day's apps a page, whose files this
 * server serves at /app/<package>.apk, each app with a rating and a download count), /app/download and
 * /wifi/share (recorded), the common
 * passwords of the Wi-Fi decode path, the connectivity probe /helper.connect (204), and the speed
 * test and map answers of SpeedMapStandIn. Any other path gets 404. Tests and the start command point
 * the app at it (WifiApplication.setApiBaseUrl, ConnectionUrl.DISCOVERY_URL).
 */
package com.mobile.freewifi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class AppServerStandIn {
    private static final String[] CATALOGUE = {"com.example.notes", "com.example.weather", "com.example.radio",
            "com.example.chess", "com.example.maps", "com.example.music", "com.example.camera", "com.example.news",
            "com.example.reader", "com.example.clock", "com.example.files", "com.example.translate"};
    private static final int PAGE_SIZE = 5;
    private static final String[] COMMON_PASSWORDS = {"12345678", "123456789", "88888888", "1234567890", "password"};
    private static final byte[] APK = new byte[4096];
    /** Paths with their queries or bodies, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The version published for /checkUpdate: {versionCode, versionName, forceUpdate}, or null. */
    public volatile String[] published;
    private final HttpServer server;

    private AppServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static AppServerStandIn start() throws IOException {
        return new AppServerStandIn();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // gzip=2 in the query: the app zipped the body (over 1000 characters)
        try (InputStream in = "2".equals(param(query, "gzip")) ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        requests.add(path + "?" + query + (body.size() > 0 ? " " + body.toString("UTF-8") : ""));
        String json;
        if (path.equals("/helper.connect")) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        } else if (path.matches("/app/[\\w.]+\\.apk")) {
            reply(ex, 200, APK);
            return;
        } else if (path.equals("/config")) {
            json = "{\"data\":{\"apk_url\":\"" + url() + "/app/com.mobile.freewifi.apk\",\"share\":{\"share_url\":\"" + url()
                    + "/app/com.mobile.freewifi.apk\",\"share_title\":\"Free WiFi\",\"share_desc\":\"Free WiFi\"}}}";
        } else if (path.equals("/checkUpdate")) {
            String[] version = published;
            String code = param(query, "versionCode");
            json = version != null && code != null && Integer.parseInt(version[0]) > Integer.parseInt(code)
                    ? "{\"data\":{\"versionCode\":\"" + version[0] + "\",\"versionName\":\"" + version[1] + "\",\"forceUpdate\":\""
                    + version[2] + "\",\"downloadAddress\":\"" + url() + "/app/com.mobile.freewifi.apk\",\"changeLog\":\"\"}}"
                    : "{}";
        } else if (path.equals("/upgrade")) {
            json = "{\"comp_ret\":[]}";
        } else if (path.equals("/app/home.json") || path.equals("/app/recommend.json")) {
            String page = param(query, "page");
            int first = page == null ? 0 : (Integer.parseInt(page) - 1) * PAGE_SIZE;
            StringBuilder apps = new StringBuilder("{\"data\":[");
            for (int i = Math.max(first, 0); i < CATALOGUE.length && i < first + PAGE_SIZE; i++) {
                apps.append(i > first ? "," : "").append("{\"url\":\"").append(url()).append("/app/").append(CATALOGUE[i])
                        .append(".apk\",\"name\":\"").append(CATALOGUE[i].substring(12)).append("\",\"packageName\":\"")
                        .append(CATALOGUE[i]).append("\",\"day\":\"").append(LocalDate.now().minusDays(i / PAGE_SIZE))
                        .append("\",\"rating\":\"4.").append(9 - i % 7).append("\",\"downloadCount\":\"").append((i + 1) * 10)
                        .append("K+\",\"versionName\":\"1.0\",\"fileSize\":").append(APK.length).append('}');
            }
            json = apps.append("]}").toString();
        } else if (path.equals("/frequentPasswords")) {
            json = "{\"data\":[\"" + String.join("\",\"", COMMON_PASSWORDS) + "\"]}";
        } else if (path.equals("/app/download") || path.equals("/wifi/share")) {
            json = "{\"code\":0}";
        } else if (SpeedMapStandIn.answer(ex, url())) {
            return;
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        reply(ex, 200, json.getBytes("UTF-8"));
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
