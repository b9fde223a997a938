// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, AppLovinSdk sdk) {
        super(adUnitId, "APPOPEN");
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
