// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

import android.text.TextUtils;

import com.apd.sdk.c2s.vg.show.error.VgException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInUser;

/** Full-screen ads (interstitial and rewarded video). */
public final class Vg {
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private Vg() {
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        fill(loaded, placementId, callback);
    }

    /** Fills into the given set on the main thread; an empty placement id fails. Banners fill the same way. */
    static void fill(Set<String> loaded, String placementId, LoadAdCallback callback) {
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new VgException("empty placement id"));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loaded.contains(placementId);
    }

    /** Plays the filled ad (it plays once); the user then clicks and closes it through StandInUser. */
    public static void playAd(String placementId, AdConfig adConfig, PlayAdCallback callback) {
        if (placementId == null || !loaded.remove(placementId)) {
            StandInUser.post(() -> callback.onError(placementId, new VgException("no ad ready")));
            return;
        }
        StandInUser.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        });
        boolean[] clicked = {false};
        StandInUser.shown(() -> {
            clicked[0] = true;
            callback.onAdClick(placementId);
        }, () -> callback.onAdEnd(placementId, true, clicked[0]));
    }
}
