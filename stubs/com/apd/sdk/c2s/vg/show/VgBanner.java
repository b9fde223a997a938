// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandInUser;

/** A filled banner: on the screen it counts as viewed; the user then clicks and closes it through StandInUser. */
public class VgBanner extends FrameLayout {
    private final String placementId;
    private PlayAdCallback callback;

    VgBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayAdCallback shownTo = callback;
        if (shownTo == null) {
            return;
        }
        StandInUser.post(() -> shownTo.onAdViewed(placementId));
        StandInUser.shown(() -> shownTo.onAdClick(placementId), () -> shownTo.onAdEnd(placementId));
    }

    public void destroyAd() {
        callback = null;
    }
}
