/*
 * Adapts a splash ad class loaded by reflection to the AdSplashWrapBase lifecycle. createNetworkAd
 * must run first. It builds a proxy listener that turns the library's callbacks into wrapper
 * callbacks, then constructs the ad with the placement id and that listener and stores it in
 * adInstance. loadNetworkAd and showNetworkAd invoke methods on that stored instance by name, so
 * calling them earlier fails on a null instance. SDK setup is handed to TpnTickAdLoader.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TpnTickSplashAd extends AdSplashWrapBase {

    /**
     * Ad object built by createNetworkAd; null until then.
     */
    private Object adInstance;

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        Class<?> splashAdClz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Class interClz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Forwards the reflectively loaded listener's callbacks to the wrapper's callbacks
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Dispatches purely on the invoked method's name. Unmatched methods do nothing,
                // every call returns null, and exceptions thrown by the wrapper callbacks are
                // swallowed so they never travel back into the ad library.
                try {
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdLoadSuccess(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null, false);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // Uses the first argument's text as the failure reason when one is given,
                        // otherwise a fixed message.
                        callbackAdRequestOrLoadFailed(null, args != null && args.length > 0 && args[0] != null ? args[0].toString() : StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    }
                } catch (Throwable ignore) {
                }
                return null;
            }
        };
        Object adListener = RefUtils.newInterfaceInstance(interClz, handler);
        // The ad class must expose a public constructor taking a String and the listener
        // interface; getConstructor throws otherwise.
        Constructor<?> adConstructor = splashAdClz.getConstructor(String.class, interClz);
        adInstance = adConstructor.newInstance(getPlacementId(), adListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);
    }

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback initCallback) {
        TpnTickAdLoader.loadAd(getIntegrationHandler().adConfig.integrationId, initCallback);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // Base handling runs before the ad is drawn.
        super.showNetworkAd();
        Method m = RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class, ViewGroup.class);
        // Shows the ad into the splash root view on whichever activity is currently resumed.
        m.invoke(adInstance, CoreUtils.getCurrentResumedActivity(), getSplashRootView());
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

    @Override
    public View getAdView() throws Exception {
        // Returns null because the ad draws itself into the root view passed at show time.
        return null;
    }
}
