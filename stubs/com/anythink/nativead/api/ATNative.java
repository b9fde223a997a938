// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;

public class ATNative extends StandInAd {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void makeAdRequest() {
        fill(listener::onNativeAdLoaded, listener::onNativeAdLoadFail);
    }

    /** The filled ad, taken (an ad shows once); null when none is ready. */
    public NativeAd getNativeAd() {
        ATAdInfo ad = take();
        return ad == null ? null : new NativeAd(ad);
    }
}
