// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show.ads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInUser;

/** Full-screen ads (interstitial and rewarded video). */
public final class UnityAds {
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private UnityAds() {
    }

    /** Fills on the main thread; an empty placement id fails. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onAdFailedToLoad(placementId, "INVALID_ARGUMENT", "empty placement id");
                return;
            }
            loaded.add(placementId);
            listener.onAdLoaded(placementId);
        });
    }

    /** Shows the filled ad (it shows once); the user then clicks and closes it through StandInUser. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (placementId == null || !loaded.remove(placementId)) {
            StandInUser.post(() -> listener.onShowFailure(placementId, "NOT_READY", "no ad ready"));
            return;
        }
        StandInUser.post(() -> listener.onShowStart(placementId));
        StandInUser.shown(() -> listener.onShowClick(placementId), () -> listener.onShowComplete(placementId, "COMPLETED"));
    }
}
