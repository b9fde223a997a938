/*
 * Serves a fixed byte array from a local server and passes DynamicHelper.doLoad a BaseRecord whose
 * message is that URL and whose code is 3. It polls until the listener answers, then checks that
 * the bytes landed in the cache directory as "module3". It also checks that exactly one answer
 * arrived and that it mentions NoSuchFieldException.
 */
package com.ap.android.trunk.sdk.dynamic;

import android.content.Context;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicHelperTest {

    /**
     * A module record is downloaded to the cache folder and handed to ClassInjecter. On the JVM
     * the host class loader has no dex path list, so the injection fails and the listener hears it.
     */
    @Test
    public void moduleIsDownloadedThenInjectionFailsOnTheJvm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CoreUtils.setContext(context);
        // The exact payload, compared byte for byte with the downloaded file at the end.
        final byte[] module = "module-bytes".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, module.length);
            exchange.getResponseBody().write(module);
            exchange.close();
        });
        server.start();
        // The ".apk" path is served by the "/" context like any other path.
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/module.apk";
        // Collects both success and failure answers, so a size of 1 proves exactly one callback.
        final List<String> answers = new ArrayList<>();
        try {
            DynamicHelper.getInstance().doLoad(new BaseRecord() {
                @Override
                public String getType() {
                    return "module";
                }

                @Override
                public int getCode() {
                    // The code 3 reappears in the downloaded file's name, "module3", checked
                    // below.
                    return 3;
                }

                @Override
                public String getMessage() {
                    // The message field carries the download URL.
                    return url;
                }

                @Override
                public String getData() {
                    return "";
                }

                @Override
                public String getExtra() {
                    return null;
                }
            }, new IModuleLoaderListener() {
                @Override
                public void onSuccess() {
                    answers.add("success");
                }

                @Override
                public void onFailure(String msg) {
                    answers.add(msg);
                }
            });
            // Waits up to about 5 s, idling the main looper each round, and stops as soon as the
            // first answer is recorded.
            for (int i = 0; i < 200 && answers.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally so the port is released even if the wait or the load throws.
            server.stop(0);
        }

        // The file name is "module" followed by the record's code, placed in the context's cache
        // directory.
        File downloaded = new File(context.getCacheDir(), "module3");
        assertArrayEquals(module, Files.readAllBytes(downloaded.toPath()));
        assertEquals(1, answers.size());
        // The answer text doubles as the assertion message, so a mismatch shows what was actually
        // reported.
        assertTrue(answers.get(0), answers.get(0).contains("NoSuchFieldException"));
    }
}
