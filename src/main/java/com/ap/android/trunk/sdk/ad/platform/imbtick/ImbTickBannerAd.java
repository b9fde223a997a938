/*
 * Drives a banner ad from a third-party SDK entirely through reflection, with class and method
 * names supplied as decoded strings. createNetworkAd builds the SDK object from the context and a
 * numeric placement id. loadNetworkAd registers a dynamic-proxy listener and then calls the SDK's
 * load method. The proxy turns SDK callbacks into click, request-failure and
 * fill-plus-load-success callbacks. getAdView and onDestroy call further methods on the same
 * object, so createNetworkAd must run first and onDestroy last.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

import android.content.Context;
import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ImbTickBannerAd extends AdBannerWrapBase {
    /**
     * Instance of the reflected SDK banner class; null before createNetworkAd and after onDestroy.
     */
    private Object adObject;

    @Override
    public void createNetworkAd(ScreenSize containerSize) throws Exception {
        Class<?> clazz = RefUtils.getClass(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        Constructor constructor = clazz.getConstructor(Context.class, long.class);
        // The placement id is parsed as a long, so a non-numeric id throws NumberFormatException
        // out of createNetworkAd.
        adObject = constructor.newInstance(getContext(), Long.parseLong(getPlacementId()));
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The listener interface type is used both to find the setter method and as the type the
        // proxy implements.
        Class<?> paramClazz = RefUtils.getClass(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        Method method = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{},
                new byte[]{}), paramClazz);
        InvocationHandler invocationHandler = new InvocationHandler() {


            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String methodName = method.getName();
                    // callback methods are matched by hash first, then by exact name
                    int event = -1;
                    // The hash narrows the candidates and the equals check confirms the name, so a
                    // different name with a colliding hash leaves event at -1 and is ignored.
                    switch (methodName.hashCode()) {
                        case -1648180007:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 3;
                            }
                            break;
                        case -610376507:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 2;
                            }
                            break;
                        case 116028939:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // Event 1 has no case in the switch below, so this callback is
                                // recognized but does nothing.
                                event = 1;
                            }
                            break;
                        case 1452342117:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (event) {
                        case 0:
                            callbackAdClicked(null);
                            break;
                        case 2:
                            // The error message comes from the callback's second argument.
                            callbackAdRequestOrLoadFailed(null, ImbtickResultParser.getSecondArgString(args), true);
                            break;
                        case 3:
                            callbackThirdAdFillAndLoadSuccess(null);
                            break;
                        default:
                            break;
                    }
                    // Every callback returns null. Exceptions are printed and swallowed so they do
                    // not propagate back into the SDK.
                    return null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        Object proxyInstance = RefUtils.newInterfaceInstance(paramClazz, invocationHandler);
        // The listener is attached before load is invoked so that load results reach the proxy.
        method.invoke(adObject, proxyInstance);

        Method loadAdMethod = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadAdMethod.invoke(adObject);
    }

    @Override
    public void initSdk(String mediaId, String key, AdInitCallback initCallback) {
        // The media id and key arguments are not passed on. Initialization goes through the shared
        // initializer keyed by the integration id.
        ImbtickSdkInitializer.initNetworkSdk(getIntegrationHandler().adConfig.integrationId, initCallback);
    }

    @Override
    public View getAdView() throws Exception {
        Method method = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The reflected result is cast to View, so a non-view return would throw
        // ClassCastException.
        return (View) method.invoke(adObject);
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // The null check plus the reset below make a second onDestroy call skip the reflective
        // destroy.
        if (adObject != null) {
            Method destroyAdMethod = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            destroyAdMethod.invoke(adObject);
            adObject = null;
        }
    }
}
