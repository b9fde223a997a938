// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation.ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import standin.StandInUser;

/** What the app-open, interstitial and rewarded ads share: load, ready, show, then the user's click and close. */
abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final String formatLabel;
    private MaxAdListener listener;
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId, String formatLabel) {
        this.adUnitId = adUnitId;
        this.formatLabel = formatLabel;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Fills from the ad unit; an empty unit id fails. */
    public void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            StandInUser.post(() -> listener.onAdLoadFailed(adUnitId, new MaxError()));
            return;
        }
        MaxAd ad = new MaxAd(adUnitId, new MaxAdFormat(formatLabel));
        StandInUser.post(() -> {
            loaded = ad;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the loaded ad (once); the user then clicks and closes it through StandInUser. */
    public void showAd(String placement) {
        MaxAd ad = loaded;
        MaxAdListener shownTo = listener;
        if (ad == null) {
            StandInUser.post(() -> shownTo.onAdDisplayFailed(null, new MaxError()));
            return;
        }
        loaded = null;
        ad.setPlacement(placement);
        boolean rewarded = shownTo instanceof MaxRewardedAdListener;
        StandInUser.post(() -> {
            shownTo.onAdDisplayed(ad);
            if (rewarded) {
                ((MaxRewardedAdListener) shownTo).onRewardedVideoStarted(ad);
            }
        });
        StandInUser.shown(() -> shownTo.onAdClicked(ad), () -> {
            if (rewarded) {
                ((MaxRewardedAdListener) shownTo).onRewardedVideoCompleted(ad);
                ((MaxRewardedAdListener) shownTo).onUserRewarded(ad, new MaxReward());
            }
            shownTo.onAdHidden(ad);
        });
    }
}
