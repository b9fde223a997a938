// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

import standin.StandInUser;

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

    /** Answers the listener on the main thread: an app without an id fails. networkConfig: not used here. */
    public static void init(Context context, String appId, String appKey, Object networkConfig, ATSDKInitListener listener) {
        init(context, appId, appKey);
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFail("empty app id");
            } else {
                listener.onSuccess();
            }
        });
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }
}
