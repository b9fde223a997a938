/*
 * Adapts a network video ad, loaded by reflection, to AdVideoWrapBase. createNetworkAd builds the
 * ad object from the context, the placement id parsed as a long, and a proxy listener.
 * loadNetworkAd and showNetworkAd then call no-argument methods on that object, and realIsReady
 * polls a boolean method on it. SDK setup is handed to ImbtickSdkInitializer with the integration
 * id from the handler's config. createNetworkAd must run before load or show, because both use the
 * stored ad object without a null check.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ImbtickVideoAd extends AdVideoWrapBase {

    /**
     * Set only by createNetworkAd. Load and show assume it is non-null, while realIsReady checks
     * for null first.
     */
    private Object networkAd;

    @Override
    public void createNetworkAd(ScreenSize screensize) throws Exception {
        Class<?> networkActionListener = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Class<?> networkAdClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Long.parseLong throws NumberFormatException for a non-numeric placement id, and
        // createNetworkAd passes that exception on to its caller.
        networkAd = networkAdClass.getConstructor(Context.class, long.class, networkActionListener).newInstance(getContext(), Long.parseLong(getPlacementId()), RefUtils.newInterfaceInstance(networkActionListener, new InvocationHandler() {

            // Maps the network SDK's listener callbacks, by method name, to this ad's callbacks.
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // A single exposure callback reports both exposure and video start, in
                        // that order.
                        callbackAdExposure(null);
                        callbackAdVideoStart(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The failure reason is read from the callback's second argument, and the
                        // final true is passed on to the base callback.
                        callbackAdRequestOrLoadFailed(null, ImbtickResultParser.getSecondArgString(args), true);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdVideoComplete(null);
                    }
                } catch (Throwable e) {
                }
                return null;
            }
        }));
    }

    @Override
    public void initSdk(String adAppId, String unitId, AdInitCallback listener) {
        // The adAppId and unitId arguments are not used; the config item is looked up by
        // integration id instead.
        ImbtickSdkInitializer.initNetworkSdk(getIntegrationHandler().adConfig.integrationId, listener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Method loadAdMethod = RefUtils.getMethod(networkAd.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadAdMethod.invoke(networkAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show logic runs before the network ad is told to show.
        super.showNetworkAd();

        Method showAdMethod = RefUtils.getMethod(networkAd.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        showAdMethod.invoke(networkAd);
    }

    @Override
    public boolean realIsReady() {
        try {
            // A null or non-Boolean result, or any reflection failure, is caught and reported as
            // not ready.
            if (networkAd != null && (Boolean) RefUtils.getMethod(networkAd.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(networkAd)) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }
}
