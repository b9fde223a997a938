/*
 * Adapts a third-party splash ad, reached only through reflection, to AdSplashWrapBase.
 * loadNetworkAd builds the ad object from the placement id and context, attaches a dynamic proxy
 * as its listener, and then starts the load. The proxy turns each listener callback into the
 * matching base-class callback. initSdk delegates to ApltickSdkInitializer with the integration
 * id. showNetworkAd and onDestroy call methods on the stored instance. createNetworkAd and
 * getAdView do nothing, so the ad object exists only after loadNetworkAd has run.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.content.Context;
import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * @Function: 渠道开屏Wrap
 */
public class ApltickSplashWrap extends AdSplashWrapBase {
    /**
     * Set by loadNetworkAd and cleared by onDestroy, and showNetworkAd dereferences it without a
     * check.
     */
    private Object adInstance;

    @Override
    public void loadNetworkAd() throws Exception {
        final Class<?> splashClazz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        final Class<?> listenerClazz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Requires a public constructor taking (String, Context) in that order; otherwise
        // getConstructor throws NoSuchMethodException, which propagates out of loadNetworkAd.
        adInstance = splashClazz.getConstructor(String.class, Context.class).newInstance(getPlacementId(), getContext());

        Method setListenerMethod = RefUtils.getMethod(splashClazz, StringDecoder.decode(new byte[]{}, new byte[]{}), listenerClazz);
        // setAccessible lets the call succeed even when the method is not public.
        setListenerMethod.setAccessible(true);

        // Every method called on the proxy returns null, so the listener's methods must return
        // void or an object type, because a primitive return type would fail on unboxing.
        Object listener = RefUtils.newInterfaceInstance(listenerClazz, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    // listener callbacks are matched by hash code first, then by the decoded name
                    switch (name.hashCode()) {
                        case 861234439: {
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdLoadSuccess(null);
                            }
                        }
                        break;
                        case 2048561311: {
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdExposure(null,false);
                            }
                        }
                        break;
                        case 1452342117: {
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClicked(null);
                            }
                        }
                        break;
                        case -610376507: {
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                String error = StringDecoder.decode(new byte[]{}, new byte[]{});
                                // The error text comes from the second argument when one is
                                // present; otherwise the decoded default is kept, so a callback
                                // with fewer arguments still reports a failure.
                                if (args != null && args.length >= 2 && args[1] != null) {
                                    error = args[1].toString();
                                }
                                callbackAdRequestOrLoadFailed(null, error, true);
                            }
                        }
                        break;
                        case 741266092: {
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            }
                        }
                        break;
                        case -1640758179: {
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // Same fallback as the load-failure case, but the message goes to
                                // the exposure-failure callback instead.
                                String error = StringDecoder.decode(new byte[]{}, new byte[]{});
                                if (args != null && args.length >= 2 && args[1] != null) {
                                    error = args[1].toString();
                                }
                                callbackAdExposureFailed(error);
                            }
                        }
                        break;
                    }
                } catch (Throwable ignore) {
                }
                // Exceptions from the base callbacks are swallowed in the catch above, so they
                // never reach whatever invoked the listener.
                return null;
            }
        });
        // The listener is attached before the load is started, so callbacks raised by the load
        // have a receiver.
        setListenerMethod.invoke(adInstance, listener);

        Method loadMethod = RefUtils.getMethod(splashClazz, StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadMethod.setAccessible(true);
        loadMethod.invoke(adInstance);
    }

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId, callback);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // Requires loadNetworkAd to have set adInstance; otherwise adInstance.getClass() throws
        // NullPointerException. The base show logic runs first.
        RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);
    }

    /**
     * 销毁对象
     */
    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (adInstance != null) {
            // The method is looked up on the runtime class. The field is cleared only after the
            // call succeeds, so if invoke throws, adInstance stays set.
            RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);
            adInstance = null;
        }
    }

    /**
     * Left empty because this wrap creates the ad object in loadNetworkAd.
     */
    @Override
    public void createNetworkAd(ScreenSize size) throws Exception {

    }

    @Override
    public View getAdView() throws Exception {
        // No view is exposed, so callers receive null.
        return null;
    }
}
