/*
 * Runs a local HTTP server for tests that answers the app's discovery list, recommendation, update
 * check and APK download paths, and records each request path. The constructor starts it on a free
 * loopback port and points the app's API base url at it, so it must be built before the requests
 * under test are sent. The public volatile fields steer the replies and may be changed while
 * server threads read them. Call stop when done.
 */
package com.mobile.freewifi.request;

import com.mobile.freewifi.WifiApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The app's server on 127.0.0.1 for these tests: pages of the discovery list (size apps each, up to
 * pageCount pages), the recommendations, the update check and one APK file; fail makes every reply
 * a 500. It points the app at itself.
 */
public class AppListServer {
    /**
     * Written from server threads and read by tests, hence a copy-on-write list; home page
     * requests are logged as the path plus "#" and the page number, e.g. "/app/home.json#2".
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile boolean fail;
    public volatile int pageCount = 2, size = 10;
    public volatile String update = null;
    public volatile byte[] apk = new byte[2048];
    private final HttpServer server;

    public AppListServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several requests be answered at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        WifiApplication.setApiBaseUrl(url(""));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds the JSON for one app whose download url points at this server's APK path.
     */
    public String app(String pkg, String day) {
        return "{\"url\":\"" + url("/app.apk") + "\",\"name\":\"" + pkg + "\",\"packageName\":\"" + pkg + "\",\"day\":\"" + day
                + "\",\"rating\":\"4.5\",\"downloadCount\":\"100\",\"versionName\":\"1.0\",\"fileSize\":2048}";
    }

    private String page(int page) {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        // Pages past pageCount get an empty data array. With pageCount 2 and size 10, page 1 lists
        // app.p1.n0 to app.p1.n9 with day "Day 1", and page 3 lists none.
        for (int i = 0; page <= pageCount && i < size; i++) {
            sb.append(i > 0 ? "," : "").append(app("app.p" + page + ".n" + i, "Day " + page));
        }
        return sb.append("]}").toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
        requests.add(path + (query != null && query.contains("page=") ? "#" + query.replaceAll(".*page=(\\d+).*", "$1") : ""));
        byte[] body;
        // When fail is set, every path gets a 500.
        if (fail) {
            body = null;
        } else if (path.equals("/app/home.json")) {
            body = page(Integer.parseInt(query.replaceAll(".*page=(\\d+).*", "$1"))).getBytes("UTF-8");
        } else if (path.equals("/app/recommend.json")) {
            body = ("{\"data\":[" + app("guess.one", "") + "," + app("guess.two", "") + "]}").getBytes("UTF-8");
        } else if (path.equals("/checkUpdate")) {
            // With update left null, the reply is {"data":null}.
            body = ("{\"data\":" + update + "}").getBytes("UTF-8");
        } else if (path.equals("/app.apk")) {
            body = apk;
        } else {
            // Any other path gets a plain success body.
            body = "{\"code\":0}".getBytes("UTF-8");
        }
        // A length of -1 sends headers only, so a failed reply has no body.
        exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
