// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.core.api;

import android.text.TextUtils;

import java.util.function.Consumer;

import standin.StandInUser;

/** What the stand-in's interstitial, rewarded video and splash ads share: a placement and the ad filled for it. */
public abstract class StandInAd {
    private final String placementId;
    private volatile ATAdInfo loaded;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    /** Fills from the placement on the main thread; an empty placement id fails. */
    protected void fill(Runnable filled, Consumer<AdError> failed) {
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                failed.accept(new AdError("no_placement", "empty placement id"));
                return;
            }
            loaded = new ATAdInfo(placementId);
            filled.run();
        });
    }

    /** The filled ad, taken for a show (an ad shows once); null when none is ready. */
    protected ATAdInfo take() {
        ATAdInfo ad = loaded;
        loaded = null;
        return ad;
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded);
    }
}
