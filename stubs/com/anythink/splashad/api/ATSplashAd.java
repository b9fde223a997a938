// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

import standin.StandInUser;

public class ATSplashAd extends StandInAd {
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    /** timeout (ms) and defaultAdSourceConfig: not used here. */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int timeout, String defaultAdSourceConfig) {
        this(context, placementId, listener);
    }

    public void loadAd() {
        fill(() -> listener.onAdLoaded(false), listener::onNoAdError);
    }

    /** Shows the filled ad as a view in the container; the user then clicks and closes it through StandInUser. */
    public void show(Activity activity, ViewGroup container, String scenario) {
        ATAdInfo ad = take();
        if (ad == null) {
            return;
        }
        View creative = new View(activity);
        container.addView(creative);
        StandInUser.post(() -> listener.onAdShow(ad));
        StandInUser.shown(() -> listener.onAdClick(ad), () -> {
            container.removeView(creative);
            listener.onAdDismiss(ad, new ATSplashAdExtraInfo());
        });
    }

    public void show(Activity activity, ViewGroup container) {
        show(activity, container, null);
    }
}
