/*
 * Runs a third-party interstitial ad through reflection, with class and method names supplied as
 * decoded strings. Unlike the banner adapter, the dynamic-proxy listener is built first and passed
 * to the SDK constructor along with the context and numeric placement id. The proxy maps six
 * callback names to click, close, exposure failure, exposure, request failure and fill-plus-load
 * success. loadNetworkAd, showNetworkAd and realIsReady then call methods on that object by name,
 * so createNetworkAd must run first.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ImbTickInterstitialAd extends AdInterstitialWrapBase {
    /**
     * Reflected SDK interstitial instance, set in createNetworkAd; onDestroy here does not clear
     * it.
     */
    private Object adObject;

    @Override
    public void createNetworkAd(ScreenSize containerSize) throws Exception {
        // The handler must exist before construction because the SDK takes the listener as a
        // constructor argument.
        InvocationHandler invocationHandler = new InvocationHandler() {


            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String methodName = method.getName();
                    // callback methods are matched by hash first, then by exact name
                    int event = -1;
                    // Hash plus exact-name matching sets event; any unlisted method leaves it at
                    // -1 and falls to the default case.
                    switch (methodName.hashCode()) {
                        case -1648180007:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 5;
                            }
                            break;
                        case -1640758179:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 2;
                            }
                            break;
                        case -610376507:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 4;
                            }
                            break;
                        case 116028939:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 3;
                            }
                            break;
                        case 1452342117:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 0;
                            }
                            break;
                        case 1960433767:
                            if (methodName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                event = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (event) {
                        case 0:
                            callbackAdClicked(null);
                            break;
                        case 1:
                            callbackAdClose(null);
                            break;
                        case 2:
                            // Exposure failure uses a fixed decoded message and ignores the
                            // callback's arguments.
                            callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                        case 3:
                            callbackAdExposure(null);
                            break;
                        case 4:
                            // The request-failure message is taken from the callback's second
                            // argument.
                            callbackAdRequestOrLoadFailed(null, ImbtickResultParser.getSecondArgString(args), true);
                            break;
                        case 5:
                            callbackThirdAdFillAndLoadSuccess(null);
                            break;
                        default:
                            break;
                    }
                    // Null is returned for every callback, and exceptions are printed rather than
                    // thrown back into the SDK.
                    return null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        Class<?> paramClazz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object proxyInstance = RefUtils.newInterfaceInstance(paramClazz, invocationHandler);


        Class<?> clazz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // getConstructor needs a public constructor whose parameters exactly match (Context, long,
        // listener interface).
        Class[] params = new Class[3];
        params[0] = Context.class;
        params[1] = long.class;
        params[2] = paramClazz;
        Constructor constructor = clazz.getConstructor(params);
        // A non-numeric placement id makes Long.parseLong throw out of createNetworkAd.
        adObject = constructor.newInstance(getContext(), Long.parseLong(getPlacementId()), proxyInstance);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // adObject is used without a null check, so this requires a prior createNetworkAd.
        Method loadAdMethod = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadAdMethod.invoke(adObject);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show step runs before the SDK's show method is invoked.
        super.showNetworkAd();
        Method showMethod = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        showMethod.invoke(adObject);
    }

    @Override
    public boolean isVideo() {
        // Reported as a non-video interstitial.
        return false;
    }

    @Override
    public void initSdk(String mediaId, String key, AdInitCallback initCallback) {
        // The arguments are not passed on; initialization is keyed by the integration id from the
        // ad config.
        ImbtickSdkInitializer.initNetworkSdk(getIntegrationHandler().adConfig.integrationId, initCallback);
    }

    @Override
    public boolean realIsReady() {
        // A missing object, a lookup or invoke failure, or a null or non-boolean result (the cast
        // throws and the catch swallows it) all end in false.
        try {
            if (null != adObject) {
                Method method = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                Object result = method.invoke(adObject);
                return (boolean) result;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public void onDestroy() throws Exception {
        // Only the base cleanup runs; no destroy method is invoked on the SDK object here.
        super.onDestroy();
    }
}
