package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

public final class AppInfoCache {
    static String cachedVersion;

    /**
     * Sets the cached version.
     *
     * @param cachedVersion the new cached version
     */

    private static void setCachedVersion(String cachedVersion) {
        AppInfoCache.cachedVersion = cachedVersion;
    }

    private static String getCachedVersion(Context c) {
        if (TextUtils.isEmpty(cachedVersion)) {
            cachedVersion = DeviceInfo.getUserAgent(c);
        }
        return cachedVersion;
    }


}
