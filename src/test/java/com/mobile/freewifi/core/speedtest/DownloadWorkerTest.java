/*
 * Runs a DownloadWorker synchronously over a queue holding a missing-file URL and the speed file
 * URL of a local test server, then checks the byte count and the finish time it writes.
 */
package com.mobile.freewifi.core.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.freewifi.server.SpeedMapStandIn;

import org.junit.Test;

import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadWorkerTest {

    @Test
    public void aBadAnswerSkipsOnlyItsUrlAndTheFinishTimeIsTheTimeTaken() throws Exception {
        SpeedMapStandIn server = SpeedMapStandIn.start();
        try {
            LinkedBlockingQueue<URL> queue = new LinkedBlockingQueue<>();
            queue.add(new URL(server.url() + "/no-such-file"));
            queue.add(new URL(server.speedFileUrl()));
            AtomicLong bytes = new AtomicLong();
            AtomicLong finishTime = new AtomicLong();
            new DownloadWorker(queue, bytes, finishTime).run();

            // Only the speed file counts: the failed URL adds no bytes and does not stop the
            // worker from taking the next URL.
            assertEquals(SpeedMapStandIn.SPEED_FILE_SIZE, bytes.get());
            assertTrue(finishTime.get() + " ms", finishTime.get() >= 0 && finishTime.get() < 10000);
        } finally {
            server.stop();
        }
    }
}
