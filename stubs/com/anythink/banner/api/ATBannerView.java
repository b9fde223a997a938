// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.banner.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import standin.StandInUser;

/** A banner as a view: it fills from its placement and shows once it is on the screen; the user then clicks it through StandInUser. */
public class ATBannerView extends FrameLayout {
    private String placementId;
    private volatile ATBannerListener listener;
    private volatile ATAdInfo loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /** Fills on the main thread; an empty placement id fails. */
    public void loadAd() {
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onBannerFailed(new AdError("no_placement", "empty placement id"));
                return;
            }
            loaded = new ATAdInfo(placementId);
            listener.onBannerLoaded();
            if (isAttachedToWindow()) {
                shown();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded != null) {
            shown();
        }
    }

    private void shown() {
        ATAdInfo ad = loaded;
        ATBannerListener shownTo = listener;
        StandInUser.post(() -> shownTo.onBannerShow(ad));
        StandInUser.shown(() -> shownTo.onBannerClicked(ad), () -> {
        });
    }
}
