/*
 * Callbacks a splash wrapper raises toward the splash that owns it, on top of the common ad events
 * of AdListener: render, present, the countdown's time left and completion.
 */
package com.ap.android.trunk.sdk.ad.base.splash;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.base.AdListener;

/**
 * What a splash wrapper tells its {@code APAdSplash}.
 */
public interface SplashHandlerListener extends AdListener {
    void onRenderSuccess(APADIntegrationHandler handler);

    void onPresentSuccess(APADIntegrationHandler handler);

    void onPresentTimeLeft(long leftTime);

    void onComplete();
}
