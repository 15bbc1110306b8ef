/*
 * A local HTTP server that serves one generated file for the download tests. The constructor fills
 * data with bytes seeded by the size, so a given size always yields the same content and md5. It
 * binds a free loopback port and handles every path with one handler. Each request first logs its
 * Range header in ranges, then gets a 500 while failures is positive. Otherwise it gets the whole
 * file with 200, or the requested span with 206 and Content-Range. stallAt and release() let a
 * test hold one closed-range response partway through.
 */
package com.mobile.freewifi.download.core;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Serves one file on 127.0.0.1 with byte ranges; a ranged request can stall at stallAt until release(). */
class FileServer {
    final byte[] data;
    /**
     * Handler threads add to this list while the test thread reads it, which a copy-on-write list
     * allows without locking.
     */
    final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * -1 never lies inside a range, because the check needs stallAt > from and from is at least 0.
     * So no response stalls by default.
     */
    volatile int stallAt = -1;
    /** The next this many requests get a 500. */
    volatile int failures;
    /**
     * A one-shot latch: after release() or stop(), later stalls no longer block.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final HttpServer server;

    FileServer(int size) throws IOException {
        data = new byte[size];
        // Seeding Random with the size makes the bytes repeatable for a given size.
        new Random(size).nextBytes(data);
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf turns a missing header into the string "null", so unranged requests
            // are still counted.
            ranges.add(String.valueOf(range));
            if (failures > 0) {
                failures--;
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            int from = 0, to = data.length - 1;
            if (range != null) {
                // substring(6) drops the "bytes=" prefix. The -1 limit keeps the empty last part
                // of an open range such as "bytes=100-", which then runs to the last byte.
                String[] parts = range.substring(6).split("-", -1);
                from = Integer.parseInt(parts[0]);
                to = parts[1].isEmpty() ? to : Integer.parseInt(parts[1]);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                // The length is inclusive of both ends: "bytes=262144-614399" sends 352256 bytes.
                exchange.sendResponseHeaders(206, to - from + 1);
            } else {
                exchange.sendResponseHeaders(200, data.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                // Only closed ranges stall, and only if stallAt is after from and no later than
                // to. For example, "bytes=0-614399" with stallAt 262144 writes 262144 bytes,
                // flushes them, waits, then writes the rest.
                boolean stall = range != null && !range.endsWith("-") && stallAt > from && stallAt <= to;
                int split = stall ? stallAt : from;
                out.write(data, from, split - from);
                out.flush();
                if (stall) {
                    // The wait gives up after 10 seconds even without release() and then sends the
                    // remainder.
                    gate.await(10, TimeUnit.SECONDS);
                }
                out.write(data, split, to - split + 1);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    String md5() throws Exception {
        // The signum of 1 keeps the digest positive, and %032x pads it to 32 lower-case hex
        // digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    void release() {
        gate.countDown();
    }

    void stop() {
        // The gate is opened before stop(0) so that no stalled handler thread is left waiting.
        release();
        server.stop(0);
    }

    List<String> ranges() {
        return Collections.unmodifiableList(ranges);
    }
}
