/*
 * Runs AsyncHttpClient, CoreUtils.loadSmallFile and ApiRequestSender against a local HTTP server
 * under Robolectric. For each, it checks the exact sequence of callbacks and that the server got
 * no hits. Before each test a fresh server starts on a free loopback port, and it is stopped
 * after. Every request the server handles increments hits and gets a 200 answer with body "{}".
 * Callbacks are recorded by a Calls object, and waitFor polls it while idling the main looper so
 * that anything posted there runs.
 */
package com.ap.android.trunk.sdk.core.utils.http;

import android.os.Looper;

import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.SmallFileLoadListener;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

    private HttpServer server;
    /**
     * Counts requests that reached the server; the tests expect 0, showing each request stopped
     * before anything was sent.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * The "/" context matches any path, so "/api" is served like any other path; the port comes
     * from the server once it is bound.
     */
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so separate runs don't collide on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{}".getBytes();
            // The declared length is the exact body size, 2 bytes for "{}", so the client can read
            // the whole answer.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Records the callback sequence as text. */
    private static final class Calls implements HttpCallback, MapHttpCallback, SmallFileLoadListener {
        /**
         * Entries are kept in arrival order; both success overloads add the same "success" text,
         * and the file success adds "file".
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void success(byte[] data) {
            got.add("success");
        }

        @Override
        public void success(Map<String, Object> data) {
            got.add("success");
        }

        @Override
        public void fail(int errorCode, String msg) {
            got.add("fail " + errorCode);
        }

        @Override
        public void cancel() {
            got.add("cancel");
        }

        @Override
        public void before() {
            got.add("before");
        }

        @Override
        public void after() {
            got.add("after");
        }

        @Override
        public void success(File file) {
            got.add("file");
        }

        @Override
        public void failed(String reason) {
            got.add("failed");
        }
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s in all, and returns quietly on timeout. The
     * caller's assertEquals then fails and shows what was recorded; the check is contains, not
     * "last element".
     */
    private static void waitFor(Calls calls, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !calls.got.contains(last); i++) {
            Thread.sleep(25);
            // Runs whatever has been posted to the main looper, so callbacks queued there get
            // recorded.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The request method's name is a hidden string, so the connection refuses it before anything
     * is sent: the caller gets before, "internal error" and after on the main looper, and the
     * server is never reached.
     */
    @Test
    public void requestEndsInInternalErrorWithoutReachingTheServer() throws Exception {
        Calls calls = new Calls();
        AsyncHttpClient.doRequest(url, "{}".getBytes(), new HashMap<String, String>(), 5000, true, calls);
        // "after" is the last entry of every sequence asserted in this class, so waiting for it
        // waits for the whole sequence.
        waitFor(calls, "after");

        assertEquals(List.of("before", "fail " + ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR, "after"), calls.got);
        assertEquals(0, hits.get());
    }

    /** get() checks the url against a hidden pattern first: every url is refused as an invalid path. */
    @Test
    public void getRefusesTheUrl() throws Exception {
        Calls calls = new Calls();
        AsyncHttpClient.get(url, calls);
        waitFor(calls, "after");

        // Unlike doRequest, get() produces no "before": the refusal comes as just fail and after.
        assertEquals(List.of("fail " + ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH, "after"), calls.got);
        assertEquals(0, hits.get());

        // a small file asked for over get() hears the failure
        Calls file = new Calls();
        // The target file sits in the app's cache directory; its listener should hear only
        // "failed" and never "file".
        CoreUtils.loadSmallFile(url, new File(RuntimeEnvironment.getApplication().getCacheDir(), "small").getPath(), file);
        waitFor(file, "failed");
        assertEquals(List.of("failed"), file.got);
    }

    /**
     * ApiRequestSender builds the url from the config's items; with their keys hidden the url is
     * empty and the request is refused as an invalid path.
     */
    @Test
    public void apiRequestWithoutUrlIsRefused() throws Exception {
        CoreUtils.setContext(RuntimeEnvironment.getApplication());
        // DEFAULT_CONFIG is static, so the original is saved and restored in finally; otherwise
        // "{}" would leak into later tests.
        String defaultConfig = Config.DEFAULT_CONFIG;
        Config.DEFAULT_CONFIG = "{}";
        try {
            // Loading from "{}" leaves the config manager singleton with no items, and it keeps
            // that config after DEFAULT_CONFIG is restored.
            APConfigManager.getInstance().loadConfig(false);
        } finally {
            Config.DEFAULT_CONFIG = defaultConfig;
        }
        Calls calls = new Calls();
        ApiRequestSender.post("config", new HashMap<String, Object>(), calls);
        waitFor(calls, "after");

        // Same sequence as get(): no "before", just the invalid-path failure and "after".
        assertEquals(List.of("fail " + ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH, "after"), calls.got);
        assertEquals(0, hits.get());
    }
}
