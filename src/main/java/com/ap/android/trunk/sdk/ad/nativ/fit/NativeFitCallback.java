/*
 * Defines the callbacks a native-fit ad reports to its host, covering lifecycle, clicks, tracking
 * and reporting, deeplink and install events. Every method has an empty default, so implementers
 * override only what they need.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import java.util.List;

public interface NativeFitCallback {
    default void onAdOpened() {
    }

    default void onAdClosed() {
    }

    default void onAdCompleted() {
    }

    /**
     * Receives the ad instance itself, so the host can read its materials.
     */
    default void onAdLoaded(final APINativeBase nativeAd) {
    }

    default void onAdExposed(final APINativeBase nativeAd) {
    }

    default void onAdClicked(final APINativeBase nativeAd) {
    }

    default void onEvent(final String name, final String value) {
    }

    default void onReport(final String name, final String value) {
    }

    default void onAdSkipped(final String message) {
    }

    default void onAdPaused(final String message) {
    }

    default void onAdRetried(final String message) {
    }

    /**
     * Receives a name together with a list of URLs; APINativeCommon's listener passes these lists
     * through trackUrls and reportUrls.
     */
    default void onTrackUrls(final String name, final List<String> urls) {
    }

    default void onReportUrls(final String name, final List<String> urls) {
    }

    default void onDeeplinkSuccess(final String url) {
    }

    default void onDeeplinkFailed(final String url) {
    }

    default void onInstallStart(final String packageName, final String url) {
    }

    default void onInstallComplete(final String packageName, final String url) {
    }
}
