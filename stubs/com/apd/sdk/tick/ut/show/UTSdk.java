// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show;

import android.content.Context;
import android.text.TextUtils;

import com.apd.sdk.tick.ut.show.ads.IUnityAdsInitializationListener;

import standin.StandInUser;

public final class UTSdk {
    private UTSdk() {
    }

    /** Answers on the main thread: a game without an id fails. The other values are the network's own settings. */
    public static void init(Context context, String gameId, String value1, String value2, int number, String value3,
                            String value4, String value5, IUnityAdsInitializationListener listener) {
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed("INVALID_ARGUMENT", "empty game id");
                return;
            }
            listener.onInitializationComplete();
        });
    }
}
