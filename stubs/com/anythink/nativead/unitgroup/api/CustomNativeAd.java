// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;

/** One loaded native ad: its material, the views the host renders it into, and its events. */
public abstract class CustomNativeAd {
    /** The network's kind of ad, as the adapter sets it. */
    protected String mAdSourceType;
    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String mainImageUrl;
    private String callToActionText;
    private CustomNativeEventListener eventListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    /** The host sets it before it renders the ad. */
    public void setNativeEventListener(CustomNativeEventListener listener) {
        eventListener = listener;
    }

    public final void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    /** The host has rendered the ad into view; the adapter binds it to the network's views. */
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
    }

    public abstract void clear(View view);

    public abstract void destroy();

    public abstract ViewGroup getCustomAdContainer();

    public abstract boolean isNativeExpress();

    public abstract int getNativeAdInteractionType();

    public abstract void onResume();
}
