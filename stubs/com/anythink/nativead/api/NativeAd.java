// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;

import standin.StandInUser;

/** A filled native ad: once prepared in its view it counts as shown; the user then clicks it through StandInUser. */
public class NativeAd {
    private final ATAdInfo info;
    private final ATNativeMaterial material;
    private volatile ATNativeEventExListener listener;

    NativeAd(ATAdInfo info) {
        this.info = info;
        this.material = new ATNativeMaterial("Stand-in ad " + info.getTopOnPlacementId());
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo) {
        StandInUser.post(() -> {
            ATNativeEventExListener shownTo = listener;
            if (shownTo != null) {
                shownTo.onAdImpressed(view, info);
            }
        });
        StandInUser.shown(() -> {
            ATNativeEventExListener shownTo = listener;
            if (shownTo != null) {
                shownTo.onAdClicked(view, info);
            }
        }, () -> {
        });
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.listener = listener;
    }
}
