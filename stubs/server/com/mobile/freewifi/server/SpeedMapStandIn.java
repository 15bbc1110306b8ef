/*
 * Stand-in, on 127.0.0.1, for the app server's answers to the speed test and the Wi-Fi map:
 * /speedTargets lists download urls on this server, /speed/<n>.bin serves a file of SPEED_FILE_SIZE
 * bytes, /nearbyWifi?lat=&lng=&radius=<km> lists the hotspots of a small fixed table that lie within
 * the radius (great-circle distance). Any other path gets 404. Point the app at it with
 * WifiApplication.setApiBaseUrl(url()). Another stand-in server can serve these answers too
 * through answer(exchange, itsUrl).
 */
package com.mobile.freewifi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeedMapStandIn {
    public static final int SPEED_FILE_SIZE = 512 * 1024;
    private static final int SPEED_FILES = 6;
    /** ssid, address, latitude, longitude */
    private static final String[][] HOTSPOTS = {
            {"CP_Free_WiFi", "Connaught Place", "28.6315", "77.2167"},
            {"Palika_Bazaar", "Palika Bazaar", "28.6330", "77.2190"},
            {"India_Gate_WiFi", "India Gate", "28.6129", "77.2295"},
            {"Qutub_Minar_WiFi", "Mehrauli", "28.5245", "77.1855"},
    };
    private final HttpServer server;
    private final AtomicInteger speedFilesServed = new AtomicInteger();

    private SpeedMapStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (!answer(ex, url())) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else if (ex.getRequestURI().getPath().startsWith("/speed/")) {
                speedFilesServed.incrementAndGet();
            }
        });
        server.start();
    }

    public static SpeedMapStandIn start() throws IOException {
        return new SpeedMapStandIn();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String speedFileUrl() {
        return url() + "/speed/0.bin";
    }

    public int speedFilesServed() {
        return speedFilesServed.get();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the request if its path is one of this stand-in's; false otherwise (nothing sent). */
    public static boolean answer(HttpExchange ex, String url) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (path.equals("/speedTargets")) {
            StringBuilder json = new StringBuilder("{\"data\":[");
            for (int i = 0; i < SPEED_FILES; i++) {
                json.append(i == 0 ? "" : ",").append('"').append(url).append("/speed/").append(i).append(".bin\"");
            }
            reply(ex, json.append("]}").toString().getBytes("UTF-8"));
        } else if (path.matches("/speed/\\d+\\.bin")) {
            byte[] file = new byte[SPEED_FILE_SIZE];
            for (int i = 0; i < file.length; i++) {
                file[i] = (byte) i;
            }
            reply(ex, file);
        } else if (path.equals("/nearbyWifi") && query.containsKey("lat") && query.containsKey("lng") && query.containsKey("radius")) {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            double radiusKm = Double.parseDouble(query.get("radius"));
            StringBuilder json = new StringBuilder("{\"data\":{\"wifiList\":[");
            String sep = "";
            for (String[] h : HOTSPOTS) {
                if (distanceKm(lat, lng, Double.parseDouble(h[2]), Double.parseDouble(h[3])) <= radiusKm) {
                    json.append(sep).append(String.format("{\"ssid\":\"%s\",\"address\":\"%s\",\"latitude\":%s,\"longitude\":%s}", (Object[]) h));
                    sep = ",";
                }
            }
            reply(ex, json.append("]}}").toString().getBytes("UTF-8"));
        } else {
            return false;
        }
        return true;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
