// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show.ads;

public interface IUnityAdsLoadListener {
    void onAdLoaded(String placementId);

    void onAdFailedToLoad(String placementId, String error, String message);
}
