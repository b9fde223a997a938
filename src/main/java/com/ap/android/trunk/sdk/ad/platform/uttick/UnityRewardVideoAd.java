/*
 * Adapts a Unity Ads rewarded video placement to the SDK's AdVideoWrapBase lifecycle.
 * Initialization is handed to UnityAdsInitializer. createNetworkAd records the placement id, and
 * loadNetworkAd and showNetworkAd then pass that id to UnityAds. Both load and show build their
 * listeners as reflective proxies. Each proxy's invoke method picks a network callback by its
 * method name and turns it into calls on the base class's callback methods. The ready flag is set
 * only by the successful load callback, and it is what realIsReady reports.
 */
package com.ap.android.trunk.sdk.ad.platform.uttick;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsLoadListener;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsShowListener;
import com.apd.sdk.tick.ut.show.ads.UnityAds;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class UnityRewardVideoAd extends AdVideoWrapBase {

    /**
     * Set to true when the load listener reports success and read by realIsReady.
     */
    private boolean ready;
    /**
     * Stored by createNetworkAd and passed to both UnityAds.load and UnityAds.show, so
     * createNetworkAd must run before either.
     */
    private String placementId;

    @Override
    public void initSdk(String appId, String appRef, AdInitCallback callback) {
        // Passes the integration id from the handler's ad config together with appId.
        UnityAdsInitializer.init(getContext(), getIntegrationHandler().adConfig.integrationId, appId, callback);
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        placementId = getPlacementId();
    }

    @Override
    public void loadNetworkAd() throws Exception {

        // Resolves the load-listener interface by name at runtime; if it cannot be found, the load
        // is reported as failed and no load request is sent.
        Class<?> clsInterface = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (clsInterface == null) {
            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            return;
        }
        // The proxy routes every interface method through this handler and returns null from each,
        // so only the two names matched below have any effect.
        Object listener = RefUtils.newInterfaceInstance(clsInterface, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Dispatch the proxied listener callback by its method name.
                String name = method.getName();
                int index = -1;
                // Switching on hashCode first and then confirming with equals guards against two
                // different names sharing a hash; index stays -1 for any other method, which the
                // second switch ignores.
                switch (name.hashCode()) {
                    case 668444706:
                        if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            index = 0;
                        }
                        break;
                    case -2144142920:
                        if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            index = 1;
                        }
                        break;
                }
                switch (index) {
                    case 0:
                        // The fill-success callback is sent before ready is set, so a readiness
                        // check made inside that callback still sees false.
                        callbackThirdAdFillAndLoadSuccess(null);
                        ready = true;
                        break;
                    case 1:
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                        break;
                }
                return null;
            }
        });
        // The cast holds only if the resolved interface is IUnityAdsLoadListener or extends it.
        UnityAds.load(placementId, (IUnityAdsLoadListener) listener);

    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base implementation runs before the checks below, so it runs even when the show is
        // then reported as an exposure failure.
        super.showNetworkAd();
        Activity activity = getActivity();
        Class<?> looperInterface = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A missing activity or a missing listener interface is reported as an exposure failure,
        // and UnityAds.show is not called.
        if (activity == null || looperInterface == null) {
            callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        Object looperListener = RefUtils.newInterfaceInstance(looperInterface, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String path = method.getName();
                // 65535 is the largest char value and matches none of the cases 0 to 3, so an
                // unmatched method name reaches the second switch and triggers no callback.
                char c = 65535;
                switch (path.hashCode()) {
                    case -1276842896:
                        if (path.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            c = 3;
                            break;
                        }
                        break;
                    case -1246973069:
                        if (path.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            c = 0;
                            break;
                        }
                        break;
                    case 653241777:
                        if (path.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            c = 2;
                            break;
                        }
                        break;
                    case 668249227:
                        if (path.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            c = 1;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        // The first callback argument is appended to the failure message, so this
                        // method must be invoked with at least one argument.
                        callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + args[0]);
                        break;
                    case 1:
                        // One network event produces both callbacks, with video start reported
                        // before exposure.
                        callbackAdVideoStart(null);
                        callbackAdExposure(null);
                        break;
                    case 2:
                        callbackAdClicked(null);
                        break;
                    case 3:
                        // Completion is reported before close, both from the same network
                        // callback.
                        callbackAdVideoComplete(null);
                        callbackAdClose(null);
                        break;
                }

                return null;
            }
        });
        // The listener is cast to IUnityAdsShowListener, which holds only if the resolved
        // interface is that type or extends it.
        UnityAds.show(getActivity(), placementId, (IUnityAdsShowListener) looperListener);
    }

    @Override
    public boolean realIsReady() {
        // Reflects only what the load callback reported; UnityAds itself is not queried.
        return ready;
    }
}
