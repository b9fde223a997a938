package com.ap.android.trunk.sdk.ad.nativ.fit;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;

/**
 * The touches and video events of a native API ad's views.
 */
public interface NativeAdListener {
    void onAdClick(APINativeBase ad, ClickInfo clickInfo);

    void onClickDown(APINativeBase ad, ClickInfo clickInfo, double zoomRate);

    void onClickUp(APINativeBase ad, ClickInfo clickInfo, double zoomRate);

    void onVideoStart(APINativeBase ad, ClickInfo clickInfo);

    void onVideoProgress(APINativeBase ad, int total, int current);

    void onVideoPause(APINativeBase ad, ClickInfo clickInfo, double current);

    void onVideoResume(APINativeBase ad, ClickInfo clickInfo, double current);

    void onVideoSkip(APINativeBase ad);

    void onVideoComplete(APINativeBase ad);

    void onVideoError(APINativeBase ad, String msg);

    void onAdClose(APINativeBase ad);
}
