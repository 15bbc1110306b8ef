/*
 * Stand-in, on 127.0.0.1, for the web endpoints the share code calls: Twitter's OAuth 1.0a
 * request_token / authorize / access_token, statuses/update.json and media/upload.json, and the
 * app server's /wifi/share. Tokens are issued and checked (an unknown token gets 401), the
 * sign-in page signs the user in at once and redirects to the app's callback; signatures are not
 * checked. Point the app at it with the system property "zalrotec.share.host" = url().
 */
package com.zalrotec.share.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request by path in one synchronized handler, keeps issued tokens in memory, and
 * appends posted statuses and shared network forms to public lists; a request token is exchanged
 * only with the verifier its authorize step made, and is removed once exchanged.
 */
public final class PlatformStandIn {
    private final HttpServer server;
    /** request token -> {secret, callback, verifier} */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    /** access token -> secret */
    private final Map<String, String> accessTokens = new HashMap<>();
    /** Posted statuses, and the forms of shared networks, in order. */
    public final List<String> statuses = new ArrayList<>();
    public final List<Map<String, String>> sharedWifi = new ArrayList<>();

    public PlatformStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> oauth = oauthHeader(ex.getRequestHeaders().getFirst("Authorization"));
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        String token = oauth.get("oauth_token");
        if (path.equals("/wifi/share")) {
            sharedWifi.add(form(body));
            reply(ex, 200, "{\"code\":0}");
        } else if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_consumer_key")) {
            String t = id();
            requestTokens.put(t, new String[]{id(), oauth.get("oauth_callback"), null});
            reply(ex, 200, "oauth_token=" + t + "&oauth_token_secret=" + requestTokens.get(t)[0] + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && requestTokens.containsKey(query.get("oauth_token"))) {
            String[] rt = requestTokens.get(query.get("oauth_token"));
            rt[2] = id();
            ex.getResponseHeaders().add("Location", rt[1] + "?oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + rt[2]);
            reply(ex, 302, "");
        } else if (path.equals("/oauth/access_token") && requestTokens.containsKey(token)
                && query.get("oauth_verifier") != null && query.get("oauth_verifier").equals(requestTokens.get(token)[2])) {
            requestTokens.remove(token);
            String t = id();
            accessTokens.put(t, id());
            reply(ex, 200, "oauth_token=" + t + "&oauth_token_secret=" + accessTokens.get(t) + "&user_id=1&screen_name=freewifi");
        } else if (path.equals("/1.1/statuses/update.json") && accessTokens.containsKey(token)) {
            // Only the status text is kept, and only id_str, a running count, is returned, whereas
            // Twitter replies with the full Tweet object and its own id.
            statuses.add(query.get("status"));
            reply(ex, 200, "{\"id_str\":\"" + statuses.size() + "\"}");
        } else if (path.equals("/1.1/media/upload.json") && accessTokens.containsKey(token)) {
            // The request body is read but never used, and only media_id_string comes back,
            // whereas Twitter also returns the numeric media_id.
            reply(ex, 200, "{\"media_id_string\":\"" + id() + "\"}");
        } else if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
            reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        } else {
            reply(ex, 404, "");
        }
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> oauthHeader(String header) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (header != null && header.startsWith("OAuth")) {
            Matcher kv = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (kv.find()) {
                m.put(kv.group(1), URLDecoder.decode(kv.group(2), "UTF-8"));
            }
        }
        return m;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
