// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED");
    }

    /** One instance per ad unit. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        listen(listener);
    }
}
