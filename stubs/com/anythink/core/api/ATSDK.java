// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    public static volatile String appId;
    public static volatile String appKey;
    public static volatile boolean networkLogDebug;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }
}
