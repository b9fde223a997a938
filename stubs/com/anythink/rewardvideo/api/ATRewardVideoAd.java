// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import standin.StandInUser;

public class ATRewardVideoAd extends StandInAd {
    private volatile ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        fill(() -> listener.onRewardedVideoAdLoaded(), error -> listener.onRewardedVideoAdFailed(error));
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /** Plays the filled video; the user then clicks and closes it through StandInUser. */
    public void show(Activity activity, String scenario) {
        ATAdInfo ad = take();
        ATRewardVideoListener shownTo = listener;
        if (ad == null) {
            StandInUser.post(() -> shownTo.onRewardedVideoAdPlayFailed(new AdError("no_ad", "no ad ready"), null));
            return;
        }
        StandInUser.post(() -> shownTo.onRewardedVideoAdPlayStart(ad));
        StandInUser.shown(() -> shownTo.onRewardedVideoAdPlayClicked(ad), () -> {
            shownTo.onRewardedVideoAdPlayEnd(ad);
            shownTo.onReward(ad);
            shownTo.onRewardedVideoAdClosed(ad);
        });
    }
}
