package com.ap.android.trunk.sdk.core.analytics;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    /**
     * start() runs on the background handler. With the SDK version hidden (empty) no event
     * database name is made, so no database is opened and the clean-up of other versions' database
     * files returns before it lists the files folder: the files there stay. The events get their
     * in-memory stores all the same.
     */
    @Test
    public void startMakesNoDatabaseAndDeletesNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CoreUtils.setContext(context);
        File kept = new File(context.getFilesDir(), "kept.db");
        assertTrue(kept.createNewFile());

        EventManager.getInstance().onEvent("session", "code", "{}", 1L, false);
        EventManager.getInstance().start();
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertTrue(kept.exists());
        assertTrue(EventManager.getInstance().isAsyncDbExist());
        File[] files = context.getFilesDir().listFiles();
        assertTrue(files != null && files.length == 1);
    }
}
