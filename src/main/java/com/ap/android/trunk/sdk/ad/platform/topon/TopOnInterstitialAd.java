/*
 * Adapts TopOn's ATInterstitial to the framework's interstitial base class. createNetworkAd builds
 * the ad for the placement and attaches a proxy listener. That listener maps TopOn events to load,
 * failure, click, exposure, close, video start, video complete and show-failure callbacks.
 * loadNetworkAd and realIsReady treat a missing ad as a no-op or not ready. showNetworkAd shows
 * the ad only when TopOn reports it ready.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TopOnInterstitialAd extends AdInterstitialWrapBase {
    /**
     * Replaced on each createNetworkAd call, and the new listener is attached only to the new
     * instance.
     */
    private ATInterstitial interstitialAd;

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        interstitialAd = new ATInterstitial(getContext(), getPlacementId());
        // The listener is a dynamic proxy; callbacks are dispatched by method name
        ATInterstitialListener atInterstitialListener = (ATInterstitialListener) RefUtils.newInterfaceInstance(ATInterstitialListener.class, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Unlike the banner adapter, this handler logs nothing and dispatches straight on
                // the method name.
                String name = method.getName();
                if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // A single TopOn event raises both fill and load success, in that order.
                    callbackThirdAdFillAndStartLoad(null);
                    callbackAdLoadSuccess(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    AdError adError = (AdError) args[0];
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdExposure(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClose(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdVideoStart(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdVideoComplete();
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Show failures also carry an AdError as the first argument, and its code and
                    // description form the exposure-failure message.
                    AdError adError = (AdError) args[0];
                    callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getDesc());
                }
                // Null is returned for every call, whether or not a branch matched.
                return null;
            }
        });
        interstitialAd.setAdListener(atInterstitialListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Loading is skipped without a callback when createNetworkAd has not run.
        if (interstitialAd != null) {
            interstitialAd.load();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show logic runs first. The ad is then shown in the current activity
        // only if TopOn reports it ready; otherwise nothing is shown and no callback is raised
        // here. This relies on createNetworkAd having run.
        super.showNetworkAd();
        if (interstitialAd.isAdReady()) {
            interstitialAd.show(getActivity());
        }
    }

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback listener) {
        TopOnSdkHelper.initTopOnSdk(getContext(), appId, appKey, listener);
    }

    @Override
    public boolean realIsReady() {
        // A missing ad reads as not ready, so the framework can poll this before creation.
        if (interstitialAd != null) {
            return interstitialAd.isAdReady();
        }
        return false;
    }

    @Override
    public boolean isVideo() {
        // Reports false regardless of which events arrive, even though the listener forwards video
        // start and completion.
        return false;
    }
}
