/*
 * Adapts the UnityAds video interstitial to the AdInterstitialWrapBase lifecycle. initSdk
 * delegates to UnityAdsInitializer, createNetworkAd records the placement id, loadNetworkAd
 * requests an ad and sets the loaded flag on success, and showNetworkAd displays it. The load and
 * show listeners are dynamic proxies whose callbacks are dispatched by method name onto the base
 * class's report methods.
 */
package com.ap.android.trunk.sdk.ad.platform.uttick;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsLoadListener;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsShowListener;
import com.apd.sdk.tick.ut.show.ads.UnityAds;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class UnityVideoInterstitial extends AdInterstitialWrapBase {
    /**
     * Only the load-success callback sets this to true; realIsReady returns it directly.
     */
    private boolean loaded;
    /**
     * createNetworkAd fills this and both load and show read it, so createNetworkAd must run
     * first.
     */
    private String placementId;

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public boolean realIsReady() {
        return loaded;
    }

    @Override
    public void initSdk(String mediaId, String appId, AdInitCallback callback) {
        // The integration id from the handler's ad config selects which stored config item the
        // initializer reads.
        UnityAdsInitializer.init(getContext(), getIntegrationHandler().adConfig.integrationId, mediaId, callback);
    }

    @Override
    public void createNetworkAd(ScreenSize forceScreenSize) throws Exception {
        placementId = getPlacementId();
        logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class loadListenerClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // If the listener interface cannot be resolved, the load is reported as failed and
        // UnityAds.load is never called.
        if (loadListenerClass == null) {
            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            return;
        }
        Object loadListener = RefUtils.newInterfaceInstance(loadListenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Map the listener callback to an index by its method name
                int method_switch;
                String method_getName = method.getName();
                // The hash picks a candidate case and equals confirms it. On a hash match whose
                // name differs, control falls through the following cases to default, so unknown
                // methods get -1 and are ignored.
                switch (method_getName.hashCode()) {
                    case 668444706:
                        if (method_getName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            method_switch = 0;
                            break;
                        }
                    case -2144142920:
                        if (method_getName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            method_switch = 1;
                            break;
                        }
                    default:
                        method_switch = -1;
                        break;
                }
                switch (method_switch) {
                    case 0:
                        callbackThirdAdFillAndLoadSuccess(null);
                        // loaded is set after the success callback, so realIsReady still returns
                        // false while that callback runs.
                        loaded = true;
                        break;
                    case 1:
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                        break;
                }
                return null;
            }
        });
        UnityAds.load(placementId, (IUnityAdsLoadListener) loadListener);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // super.showNetworkAd runs first, even when the checks below then report an exposure
        // failure.
        super.showNetworkAd();
        Activity activity = getActivity();
        Class showListenerClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Showing needs both an activity and the resolved listener interface; if either is
        // missing, an exposure failure is reported and UnityAds.show is not called.
        if (activity == null || showListenerClass == null) {
            callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        Object showListener = RefUtils.newInterfaceInstance(showListenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Map the listener callback to an index by its method name
                int method_switch;
                String method_getName = method.getName();
                // This uses the same hash-then-equals dispatch as the load listener, and the
                // indices have meaning only within this handler.
                switch (method_getName.hashCode()) {
                    case -1276842896:
                        if (method_getName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            method_switch = 3;
                            break;
                        }
                    case -1246973069:
                        if (method_getName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            method_switch = 0;
                            break;
                        }
                    case 653241777:
                        if (method_getName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            method_switch = 2;
                            break;
                        }
                    case 668249227:
                        if (method_getName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            method_switch = 1;
                            break;
                        }
                    default:
                        method_switch = -1;
                        break;
                }
                switch (method_switch) {
                    case 0:
                        // The first callback argument is appended to the failure message.
                        callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + args[0]);
                        break;
                    case 1:
                        // For this one event, video start is reported before exposure.
                        callbackAdVideoStart(null);
                        callbackAdExposure(null);
                        break;
                    case 2:
                        callbackAdClicked(null);
                        break;
                    case 3:
                        // For this one event, completion is reported before close.
                        callbackAdVideoComplete();
                        callbackAdClose(null);
                        break;
                }
                return null;
            }
        });
        // The placement id set in createNetworkAd is reused here, the same id that was passed to
        // load.
        UnityAds.show(getActivity(), placementId, (IUnityAdsShowListener) showListener);
    }
}
