package com.ap.android.trunk.sdk.ad.nativ.fit;

import java.util.List;

public interface NativeFitCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdCompleted();

    void onAdLoaded(final APINativeBase nativeAd);

    void onAdExposed(final APINativeBase nativeAd);

    void onAdClicked(final APINativeBase nativeAd);

    void onEvent(final String name, final String value);

    void onReport(final String name, final String value);

    void onAdSkipped(final String message);

    void onAdPaused(final String message);

    void onAdRetried(final String message);

    void onTrackUrls(final String name, final List<String> urls);

    void onReportUrls(final String name, final List<String> urls);
}
