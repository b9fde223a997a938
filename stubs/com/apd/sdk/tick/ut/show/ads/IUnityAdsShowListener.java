// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show.ads;

public interface IUnityAdsShowListener {
    void onShowFailure(String placementId, String error, String message);

    void onShowStart(String placementId);

    void onShowClick(String placementId);

    void onShowComplete(String placementId, String state);
}
