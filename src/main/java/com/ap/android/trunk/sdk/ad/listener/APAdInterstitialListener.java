/*
 * Callbacks the media gets through an interstitial's life: load and present, each with a success
 * callback and a failure callback carrying an error. Then come click, the landing page opening and
 * closing, the app going to background, and dismissal. Each one passes the interstitial itself.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdInterstitialListener {
    void onApAdInterstitialLoadSuccess(APAdInterstitial interstitial);

    void onApAdInterstitialLoadFail(APAdInterstitial interstitial, APAdError error);

    void onApAdInterstitialPresentSuccess(APAdInterstitial interstitial);

    void onApAdInterstitialPresentFail(APAdInterstitial interstitial, APAdError error);

    void onApAdInterstitialClick(APAdInterstitial interstitial);

    void onApAdInterstitialDidPresentLanding(APAdInterstitial interstitial);

    void onApAdInterstitialDidDismissLanding(APAdInterstitial interstitial);

    void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial interstitial);

    void onAPAdInterstitialDismiss(APAdInterstitial interstitial);
}
