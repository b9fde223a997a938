package com.ap.android.trunk.sdk.ad;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    /**
     * Click tracking sends each tracking URL in turn (and retries a failed one twice); here every URL is
     * answered as failed without a request: the HTTP client's URL check and the click macros are hidden
     * (empty) strings.
     */
    @Test
    public void eachTrackingUrlIsAnsweredButNoneReachesTheServer() throws Exception {
        AdCalls.startSdk();
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(200);
            AtomicInteger requests = new AtomicInteger();
            Thread acceptor = new Thread(() -> {
                for (int i = 0; i < 10; i++) {
                    try {
                        server.accept().close();
                        requests.incrementAndGet();
                    } catch (SocketTimeoutException e) {
                        // keep listening
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            acceptor.start();
            String base = "http://127.0.0.1:" + server.getLocalPort() + "/track";
            List<String> urls = new ArrayList<>(Arrays.asList(base + "?c=1", base + "?c=2"));
            ReportSender.sendReport(urls, new ReportSender.ReportParams(1, 2, 3, 4, 100, 50), null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            acceptor.join();
            assertTrue(urls.isEmpty());
            assertEquals(0, requests.get());
        }
    }
}
