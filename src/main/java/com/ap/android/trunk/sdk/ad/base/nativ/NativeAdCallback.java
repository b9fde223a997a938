package com.ap.android.trunk.sdk.ad.base.nativ;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.base.AdListener;

/**
 * What a native wrapper tells its {@code APAdNative}, its video's states included.
 */
public interface NativeAdCallback extends AdListener {
    void onVideoPlayStart(APADIntegrationHandler handler);

    void onVideoPlayComplete(APADIntegrationHandler handler);

    void onVideoPause(APADIntegrationHandler handler);

    void onVideoResume(APADIntegrationHandler handler);

    void onVideoPlayFailed(APADIntegrationHandler handler, String reason);
}
