package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

public final class AppInfoCache {
    static String cachedUserAgent;

    /**
     * Sets the cached user agent.
     *
     * @param cachedUserAgent the new cached user agent
     */

    private static void setCachedUserAgent(String cachedUserAgent) {
        AppInfoCache.cachedUserAgent = cachedUserAgent;
    }

    private static String getCachedUserAgent(Context context) {
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = DeviceInfo.getUserAgent(context);
        }
        return cachedUserAgent;
    }


}
