// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        super(adUnitId, "INTER");
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
