/*
 * Adapts an ad object reached through ReflectAdWrapper to the native-ad wrapper base.
 * createNetworkAd builds the wrapper from the placement id. loadNetworkAd, binding and onDestroy
 * then all use that wrapper, so they need createNetworkAd to run first. The wrapper's loaded,
 * failed, clicked, closed and exposed events are mapped to the base callbacks, and SDK start-up is
 * handed to ApltickSdkInitializer. This adapter never reports a video ad.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;

import java.util.ArrayList;
import java.util.List;

public class AplTickNativeAd extends AdNativeWrapBase {

    private final String uniqueId = StringDecoder.decode(new byte[]{}, new byte[]{}) + hashCode();
    private ReflectAdWrapper apiAd;
    /**
     * Starts as an empty list and is replaced on each bind; a null list from bind becomes an empty
     * list, so the field is never null.
     */
    private List<View> clickViews = new ArrayList<>();

    @Override
    public void createNetworkAd(ScreenSize pScreenSize) throws Exception {
       apiAd = new ReflectAdWrapper(getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        apiAd.setEventListener(new ReflectAdWrapper.AdEventListener() {
            @Override
            public final void onLoaded() {
                // A single loaded event reports fill and load success together through one
                // combined callback.
                callbackThirdAdFillAndLoadSuccess(null);
            }

            @Override
            public final void onFailed(String dsp) {
                // Every failure is reported as a request failure (true), with the message the
                // wrapper passed in.
                callbackAdRequestOrLoadFailed(null,dsp,true);
            }

            @Override
            public final void onClicked() {
                callbackAdClicked(null);
            }

            @Override
            public final void onClosed() {
                callbackAdClose(null);
            }

            public final void onExposed() {
                callbackAdExposure(null);
            }


        });
    }

    @Override
    public void initSdk(String pAppId, String pPosId, AdInitCallback pCallback) {
        // The initializer receives the integration id from the ad config, not the method's
        // parameters, along with the caller's callback, so it decides when success or failure is
        // reported.
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId,pCallback);
    }

    @Override
    public String realGetIconUrl() throws Exception {
        return apiAd.getPlatformName();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return apiAd.getAdSourceName();
    }

    @Override
    public String realGetDesc() throws Exception {
        return apiAd.getPrice();
    }

    @Override
    public String realGetTitle() throws Exception {
        return apiAd.getAdType();
    }

    @Override
    public String realGetActionText() throws Exception {
        return apiAd.getStatus();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer pContainer, List<View> pClickViews) throws Exception {
        apiAd.registerViews(pContainer,pClickViews);
        this.clickViews = pClickViews;
        if (this.clickViews == null) this.clickViews = new ArrayList<>();
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        // With no video controller and realIsVideoADType returning false, this adapter always
        // presents the ad as non-video.
        return null;
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return false;
    }

    @Override
    public void onDestroy() throws Exception {
        // The base cleanup runs before the wrapper is released.
        super.onDestroy();
        apiAd.release();
    }
}
