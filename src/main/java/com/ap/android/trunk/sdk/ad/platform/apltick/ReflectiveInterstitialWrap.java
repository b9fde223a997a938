/*
 * Drives an interstitial from a network SDK that is reached only through reflection, with class
 * and method names supplied by StringDecoder. createNetworkAd builds the ad object from the
 * placement ID and the resumed Activity, attaches a dynamic-proxy listener and applies the mute
 * flag. loadNetworkAd, showNetworkAd and realIsReady each look up one no-argument method on that
 * object and invoke it, and onDestroy does the same when the object exists. The load and show
 * calls need createNetworkAd to have run first. Listener calls are routed by method name to the
 * base-class callbacks.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ReflectiveInterstitialWrap extends AdInterstitialWrapBase {
    private static final String listenerClassName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String adClassName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The network's ad instance, created in createNetworkAd. Every later call on it uses
     * reflection on its runtime class.
     */
    private Object networkAd;

    @Override
    public boolean isVideo() {
        return false;
    }

    //获取一些参数，创建第三方物料对象，设置Listener
    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {

        // getConstructor throws NoSuchMethodException when no public (String, Activity)
        // constructor exists, and that exception propagates out of createNetworkAd.
        Constructor<?> adConstructor = RefUtils.getClass(adClassName)
                .getConstructor(
                        String.class,
                        Activity.class
                );

        networkAd = adConstructor.newInstance(
                getPlacementId(),
                CoreUtils.getCurrentResumedActivity()
        );

        Class<?> listenerClass = RefUtils.getClass(listenerClassName);
        Method setAdListenerMethod = RefUtils.getMethod(
                networkAd.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                listenerClass
        );

        // The proxy's handler matches the invoked method's name. Unmatched names produce no
        // callback, and any exception during dispatch is printed rather than thrown back into the
        // network SDK.
        setAdListenerMethod.invoke(networkAd, RefUtils.newInterfaceInstance(
                listenerClass,
                new InvocationHandler() {
                    @Override
                    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // 按回调方法名分发到对应的广告回调
                            String name = method.getName();
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClicked(null);
                            } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                    || name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdExposure(null);
                            } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackThirdAdFillAndLoadSuccess(null);
                            } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // The error message comes from the second listener argument when
                                // at least two arguments exist and that one is non-null. Otherwise
                                // a fixed fallback string is used.
                                callbackAdRequestOrLoadFailed(
                                        null,
                                        args != null && args.length >= 2 && args[1] != null ? args[1].toString() : StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        true
                                );
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        return null;
                    }
                }
        ));

        // Passes the base class's isMute() to a setter that takes one boolean, so the ad gets this
        // wrapper's mute flag.
        RefUtils.getMethod(
                networkAd.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                boolean.class
        ).invoke(
                networkAd,
                isMute()
        );
    }

    @Override
    public void loadNetworkAd() throws Exception {
        RefUtils.getMethod(
                networkAd.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{})
        ).invoke(networkAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();

        RefUtils.getMethod(
                networkAd.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{})
        ).invoke(
                networkAd
        );
    }

    @Override
    public boolean realIsReady() {
        try {
            // Readiness is the boolean returned by a no-argument method. A null ad, a missing
            // method, a null or non-boolean result, or any thrown error all count as not ready.
            return networkAd != null && (boolean) RefUtils.getMethod(
                    networkAd.getClass(),
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            ).invoke(networkAd);
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // Skips the reflective destroy call when createNetworkAd never ran or threw before
        // networkAd was assigned.
        if (networkAd != null) {
            RefUtils.getMethod(
                    networkAd.getClass(),
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            ).invoke(
                    networkAd
            );
        }
    }

    @Override
    public void initSdk(String appId, String appSecrect, AdInitCallback listener) {
        // Initialization is keyed on the integration ID from the handler's ad config and reports
        // through the given listener.
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId, listener);
    }


}
