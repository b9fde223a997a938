/*
 * Holds two global switches read from the JSON config kept by APConfigManager: one for the SDK as
 * a whole and one for reporting. The static initializer loads them when the class is first
 * touched. If the config is marked updatable, it also registers a listener so that each
 * onConfigUpdated callback reloads them. The loading and error callbacks do nothing. Until a
 * config object is available, both switches stay false.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import org.json.JSONObject;

/** 该类用于设置管控开关. */
public final class ConfigSwitches {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Both flags start false, so callers that read them before any config loads see everything
     * disabled.
     */
    private static boolean sdkEnabled = false;
    private static boolean reportEnabled = false;

    public static final boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public static final boolean isReportEnabled() {
        return reportEnabled;
    }

    static {
        // Both branches load the flags immediately. Only the updatable branch also subscribes to
        // later config changes.
        if (!APConfigManager.getInstance().updatable) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            loadConfigFlags();
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            loadConfigFlags();
            // reload the switches whenever the config is updated
            APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
                @Override
                public void onConfigLoading() {
                }

                @Override
                public void onConfigUpdated() {
                    LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loadConfigFlags();
                }

                @Override
                public void onConfigError() {
                }
            });
        }
    }

    /**
     * Each switch is on only when its key holds the integer 1. A missing key also counts as 1
     * through the optInt default, so an empty object turns both on, while a value of 0 or 2 turns
     * that switch off. A null config object leaves both flags unchanged. A failure part way
     * through is logged and leaves any switch not yet assigned at its earlier value.
     */
    private static final void loadConfigFlags() {
        try {
            JSONObject configJson = APConfigManager.getInstance().getConfig().getConfigObject();
            if (configJson != null) {
                String key = StringDecoder.decode(new byte[]{-71, -126, -84, -111, -89, -126, -71, -72, -68, -126,
                        -65, -110, -85, -108, -70, -72, -89, -119, -70, -126, -68, -124, -85, -105, -70}, new byte[]{});
                int value = configJson.optInt(key, 1) == 1 ? 1 : 0;
                reportEnabled = (value == 1) ? true : false;
                key = StringDecoder.decode(new byte[]{}, new byte[]{});
                value = configJson.optInt(key, 1) == 1 ? 1 : 0;

                sdkEnabled = (value == 1) ? true : false;
            }
        } catch (Throwable t) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), t);
        }
    }

}
