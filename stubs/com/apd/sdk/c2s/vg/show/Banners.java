// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Banner ads. */
public final class Banners {
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private Banners() {
    }

    public static void loadBanner(String placementId, BannerAdConfig config, LoadAdCallback callback) {
        Vg.fill(loaded, placementId, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return placementId != null && loaded.contains(placementId);
    }

    /** The filled banner as a view (null when none is filled); it shows once it is on the screen. */
    public static VgBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (placementId == null || !loaded.remove(placementId)) {
            return null;
        }
        return new VgBanner(C2SVgApi.appContext, placementId, callback);
    }
}
