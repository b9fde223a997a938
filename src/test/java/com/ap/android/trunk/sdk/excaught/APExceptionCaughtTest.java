/*
 * Installs APExceptionCaught over a recording default handler, loads the config twice from "{}",
 * then calls the default handler directly with a RuntimeException. It checks that the exception
 * reached the earlier handler exactly once. It also checks that exactly one log line holds the
 * error event code joined to the session id along with the exception's message. The global state
 * it changes (the default handler, DEFAULT_CONFIG and the log switch) is restored in finally.
 */
package com.ap.android.trunk.sdk.excaught;

import android.content.Context;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class APExceptionCaughtTest {

    /**
     * Once a config has loaded (here the default config, "{}"), an uncaught exception is handed to
     * the SDK's event manager as an error event, once however often the config loads, and then to the
     * handler that was there before.
     */
    @Test
    public void uncaughtExceptionIsRecordedAndHandedOn() {
        Context context = RuntimeEnvironment.getApplication();
        CoreUtils.setContext(context);
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        String defaultConfig = Config.DEFAULT_CONFIG;
        // This recorder must be the default handler before init, so that APExceptionCaught finds
        // it as the handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        // Logging is switched on so the recorded event text reaches ShadowLog, where the test
        // counts it.
        LogUtils.logSwitch(true);
        try {
            Config.DEFAULT_CONFIG = "{}";
            APExceptionCaught.init(context, "app-1", false);
            APConfigManager.getInstance().loadConfig(false);
            // Loaded a second time to show the exception is still recorded once, not once per
            // load.
            APConfigManager.getInstance().loadConfig(false);

            RuntimeException crash = new RuntimeException("crash-in-test");
            // Calling the handler directly keeps the test synchronous and avoids killing a real
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(1, handedOn.size());
            assertEquals(crash, handedOn.get(0));
            int recorded = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Requires the event code immediately followed by the current session id, plus the
                // crash message, so unrelated log lines don't count.
                if (item.msg != null && item.msg.contains(EventType.S.code + APCore.getSessionId())
                        && item.msg.contains("crash-in-test")) {
                    recorded++;
                }
            }
            // Exactly 1 rules out both a missing record and a duplicate one from the second config
            // load.
            assertEquals(1, recorded);
        } finally {
            LogUtils.logSwitch(false);
            Config.DEFAULT_CONFIG = defaultConfig;
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
