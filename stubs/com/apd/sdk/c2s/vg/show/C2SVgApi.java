// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

import android.content.Context;
import android.text.TextUtils;

import com.apd.sdk.c2s.vg.show.error.VgException;

import standin.StandInUser;

public final class C2SVgApi {
    /** The application context given at init; the banners are built in it. */
    static volatile Context appContext;

    private C2SVgApi() {
    }

    /** Answers on the main thread: an app without an id or key fails. */
    public static void init(Context context, String placementId, AppInfo appInfo, OnInitListener listener) {
        appContext = context.getApplicationContext();
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(appInfo.appId) || TextUtils.isEmpty(appInfo.appKey)) {
                listener.onError(new VgException("empty app id or key"));
            } else {
                listener.onSuccess();
            }
        });
    }

    public static final class AppInfo {
        final String appId;
        final String appKey;
        final int channelId;

        public AppInfo(String appId, String appKey, int channelId) {
            this.appId = appId;
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public interface OnInitListener {
        void onSuccess();

        void onError(VgException e);
    }
}
