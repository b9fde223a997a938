/*
 * Callbacks the media gets from a native ad: load success or failure, being shown, click, the
 * landing page opening and closing, and the app going to background. There is no present-failure
 * or dismissal callback here.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdNativeListener {
    void onApAdNativeDidLoadSuccess(APAdNative nativeAd);

    void onApAdNativeDidLoadFail(APAdNative nativeAd, APAdError error);

    void onAPAdNativePresentSuccess(APAdNative nativeAd);

    void onApAdNativeDidClick(APAdNative nativeAd);

    void onApAdNativeDidPresentLanding(APAdNative nativeAd);

    void onApAdNativeDidDismissLanding(APAdNative nativeAd);

    void onApAdNativeApplicationWillEnterBackground(APAdNative nativeAd);
}
