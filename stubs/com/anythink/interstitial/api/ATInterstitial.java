// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import standin.StandInUser;

public class ATInterstitial extends StandInAd {
    private volatile ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill(() -> listener.onInterstitialAdLoaded(), error -> listener.onInterstitialAdLoadFail(error));
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /** Shows the filled ad; the user then clicks and closes it through StandInUser. */
    public void show(Activity activity, String scenario) {
        ATAdInfo ad = take();
        ATInterstitialListener shownTo = listener;
        if (ad == null) {
            StandInUser.post(() -> shownTo.onInterstitialAdVideoError(new AdError("no_ad", "no ad ready")));
            return;
        }
        StandInUser.post(() -> {
            shownTo.onInterstitialAdShow(ad);
            shownTo.onInterstitialAdVideoStart(ad);
        });
        StandInUser.shown(() -> shownTo.onInterstitialAdClicked(ad), () -> {
            shownTo.onInterstitialAdVideoEnd(ad);
            shownTo.onInterstitialAdClose(ad);
        });
    }
}
