/*
 * Callbacks the media gets through a splash's life: load, render and present; failures of load, of
 * present and of assembling the splash view; the countdown's time left; click; the landing page
 * opening and closing; going to background; and dismissal. Only the time-left callback carries no
 * splash.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdSplashListener {
    void onAPAdSplashLoadSuccess(APAdSplash splash);

    void onAPAdSplashLoadFail(APAdSplash splash, APAdError error);

    void onAPAdSplashRenderSuccess(APAdSplash splash);

    void onAPAdSplashPresentSuccess(APAdSplash splash);

    void onAPAdSplashPresentFail(APAdSplash splash, APAdError error);

    void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error);

    void onAPAdSplashPresentTimeLeft(long timeLeft);

    void onAPAdSplashClick(APAdSplash splash);

    void onAPAdSplashDidPresentLanding(APAdSplash splash);

    void onAPAdSplashDidDismissLanding(APAdSplash splash);

    void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash);

    void onAPAdSplashDismiss(APAdSplash splash);
}
