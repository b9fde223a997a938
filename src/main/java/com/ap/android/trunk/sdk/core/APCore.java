/*
 * Process-wide static store that APSDK fills during init and other code reads. It holds the
 * context, appId, config version and device parameters, a session id fixed when the class loads,
 * and the flag set once init has reported success.
 */
package com.ap.android.trunk.sdk.core;

import android.content.Context;

import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.ApplicationHolder;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 运行期的全局状态：context、appId、会话、版本与初始化结果
 */
public final class APCore {

    private static Context context;
    private static String appId;
    private static String configVersion;
    private static APDeviceParamsController deviceParams;
    private static final String sessionId = UUID.randomUUID().toString();
    private static final AtomicBoolean sdkInitSuccessCalled = new AtomicBoolean(false);

    public static void setContext(Context ctx) {
        // A null context is ignored, so the one set earlier stays.
        if (ctx != null) {
            context = ctx;
        }
    }

    public static Context getContext() {
        // Before any context is set, this falls back to the application from ApplicationHolder.
        if (context == null) {
            return ApplicationHolder.getApplication();
        }
        return context;
    }

    static void setAppID(String id) {
        appId = id;
    }

    public static String getAppID() {
        return appId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSdkVersion() {
        return Config.SDK_VERSION;
    }

    static void setConfigVersion(String version) {
        configVersion = version;
    }

    public static String getConfigVersion() {
        return configVersion;
    }

    public static void setDeviceParams(APDeviceParamsController params) {
        deviceParams = params;
    }

    public static APDeviceParamsController getDeviceParams() {
        return deviceParams;
    }

    /**
     * Returns the flag object itself, so callers can both read and set it.
     */
    public static AtomicBoolean isSDKInitSuccessCalled() {
        return sdkInitSuccessCalled;
    }
}
