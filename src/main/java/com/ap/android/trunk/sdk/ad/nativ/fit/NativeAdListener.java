/*
 * Optional touch, video and close callbacks of a native API ad's views. Every method has an empty
 * default, so an implementer overrides only what it needs. APINativeBase.setAd calls onAdClick
 * with the ad's click info.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;

/**
 * The touches and video events of a native API ad's views.
 */
public interface NativeAdListener {
    default void onAdClick(APINativeBase ad, ClickInfo clickInfo) {
    }

    default void onClickDown(APINativeBase ad, ClickInfo clickInfo, double zoomRate) {
    }

    default void onClickUp(APINativeBase ad, ClickInfo clickInfo, double zoomRate) {
    }

    default void onVideoStart(APINativeBase ad, ClickInfo clickInfo) {
    }

    /**
     * Gives total and current as ints, while pause and resume give the current position as a
     * double.
     */
    default void onVideoProgress(APINativeBase ad, int total, int current) {
    }

    default void onVideoPause(APINativeBase ad, ClickInfo clickInfo, double current) {
    }

    default void onVideoResume(APINativeBase ad, ClickInfo clickInfo, double current) {
    }

    default void onVideoSkip(APINativeBase ad) {
    }

    default void onVideoComplete(APINativeBase ad) {
    }

    default void onVideoError(APINativeBase ad, String msg) {
    }

    default void onAdClose(APINativeBase ad) {
    }
}
