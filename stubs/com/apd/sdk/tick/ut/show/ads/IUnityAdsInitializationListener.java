// Stand-in for the ut ad network (com.apd.sdk.tick.ut, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.tick.ut.show.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(String error, String message);
}
