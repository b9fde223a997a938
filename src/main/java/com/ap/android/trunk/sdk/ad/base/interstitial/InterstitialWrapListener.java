package com.ap.android.trunk.sdk.ad.base.interstitial;

import com.ap.android.trunk.sdk.ad.base.AdListener;

/**
 * What an interstitial wrapper tells its {@code APAdInterstitial}.
 */
public interface InterstitialWrapListener extends AdListener {
    void onVideoStart();

    void onVideoComplete();

    void onVideoSkip();
}
