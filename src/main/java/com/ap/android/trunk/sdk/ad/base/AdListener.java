package com.ap.android.trunk.sdk.ad.base;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;

/**
 * What a network wrapper ({@link WrapADBase}) tells the ad type that owns it.
 */
public interface AdListener {
    /**
     * The network ad is built; the ad type starts its load.
     */
    void onConstructComplete(APADIntegrationHandler handler);

    void onLoadSuccess(APADIntegrationHandler handler);

    void onLoadFailed(APADIntegrationHandler handler, String msg);

    void onClick(APADIntegrationHandler handler);

    default void onClose() {
    }

    default void onFill(APADIntegrationHandler handler) {
    }

    default void onExposure(APADIntegrationHandler handler) {
    }

    default void onExposureFailed(APADIntegrationHandler handler, String msg) {
    }

    default void onLandingPageOpen(APADIntegrationHandler handler) {
    }

    default void onLandingPageClose(APADIntegrationHandler handler) {
    }

    default void onApplicationWillEnterBackground(APADIntegrationHandler handler) {
    }
}
