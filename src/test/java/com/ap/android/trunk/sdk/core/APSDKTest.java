package com.ap.android.trunk.sdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.APSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APSDKTest {

    /** Records every answer a listener gets: "ok" or the error code. */
    private static final class Answers implements APSDKListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSDKInitializeSuccess() {
            got.add("ok");
        }

        @Override
        public void onSDKInitializeFail(APAdError error) {
            got.add(String.valueOf(error.getCode()));
        }
    }

    /** The app, counting the lifecycle callbacks registered on it. */
    private static final class CountingApp extends Application {
        int registered;

        CountingApp(Context base) {
            attachBaseContext(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
            registered++;
            super.registerActivityLifecycleCallbacks(callback);
        }
    }

    /**
     * With its strings hidden the config request has no URL, so the first init answers "config
     * unavailable" once; with a default config present the next init answers success once, and a
     * further init is a repeat. The init after the failed one does not start the core's parts again
     * (the lifecycle tracker stays registered once).
     */
    @Test
    public void initAnswersItsListenerOnce() {
        CountingApp context = new CountingApp(RuntimeEnvironment.getApplication());

        Answers noAppId = new Answers();
        APSDK.init(context, "", noAppId);
        assertEquals(List.of(String.valueOf(ErrorCodes.APSDK_STATUS_CODE_INIT_PARAMS_ERROR)), noAppId.got);

        Answers hidden = new Answers();
        APSDK.init(context, "app-1", hidden);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(String.valueOf(ErrorCodes.APSDK_STATUS_CODE_CONFIG_UNAVAILABLE)), hidden.got);
        assertEquals("app-1", APCore.getAppID());
        int registered = context.registered;

        String defaultConfig = Config.DEFAULT_CONFIG;
        Config.DEFAULT_CONFIG = "{}";
        try {
            Answers withConfig = new Answers();
            APSDK.init(context, "app-1", withConfig);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("ok"), withConfig.got);
            assertTrue(APCore.isSDKInitSuccessCalled().get());
            assertEquals(registered, context.registered);

            Answers again = new Answers();
            APSDK.init(context, "app-1", again);
            assertEquals(List.of(String.valueOf(ErrorCodes.APSDK_STATUS_CODE_REPEAT_INIT)), again.got);
        } finally {
            Config.DEFAULT_CONFIG = defaultConfig;
        }
    }
}
