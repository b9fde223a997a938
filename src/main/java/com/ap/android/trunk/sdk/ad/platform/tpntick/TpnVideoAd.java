/*
 * Adapts a reflectively loaded network video ad to the SDK's video base class. createNetworkAd
 * resolves the ad class and listener interface by name, installs a dynamic listener that maps
 * network events onto base-class callbacks, and constructs the ad with the placement id. A flag
 * set by the listener on load records readiness. loadNetworkAd and showNetworkAd invoke named
 * methods on the ad object, and showNetworkAd passes the currently resumed activity.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TpnVideoAd extends AdVideoWrapBase {

    private static final String adClassName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String listenerInterfaceName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private Object adObject;
    /**
     * Set true only by the load-success callback and never reset in this class, so realIsReady
     * stays true after a show or a close.
     */
    private boolean ready;

    @Override
    public void createNetworkAd(ScreenSize size) throws Exception {

        Class<?> adClass = RefUtils.getClass(adClassName);
        Class listenerInterface = RefUtils.getClass(listenerInterfaceName);

        // Forwards the network SDK's listener callbacks by method name
        Object adEventListenerInstance = RefUtils.newInterfaceInstance(listenerInterface, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                try {
                    // The method name selects the callback; names that match nothing are ignored.
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdVideoComplete(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // If the network supplies no usable first argument, a constant string from
                        // StringDecoder is used as the reason instead of null, unlike TpnAdProxy.
                        callbackAdRequestOrLoadFailed(null, args != null && args.length > 0 && args[0] != null ? args[0].toString() : StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    } else if (name.equals(StringDecoder.decode(new byte[]{94, -1, 114, -3, 88, -14, 90, -12, 85}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // A single exposure event also reports the render and the video start, in
                        // that order.
                        callbackAdExposure(null);
                        reportAdRender(null);
                        callbackAdVideoStart(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                        // ready is set after the fill/load callback returns, so code that checks
                        // realIsReady inside that callback still sees false.
                        ready = true;
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    }
                } catch (Throwable ignore) {
                }

                // Exceptions from the callbacks are discarded without logging, and null is
                // returned for every listener method.
                return null;
            }
        });
        // The ad class must have a public (String, listener interface) constructor.
        adObject = adClass.getConstructor(String.class, listenerInterface).newInstance(getPlacementId(), adEventListenerInstance);
    }

    @Override
    public void initSdk(String initData, String userConfig, AdInitCallback cb) {
        TpnTickAdLoader.loadAd(getIntegrationHandler().adConfig.integrationId, cb);
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Unlike the native adapter, the load method is looked up on adObject's runtime class.
        Method method = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        method.invoke(adObject);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();

        Method method = RefUtils.getMethod(adObject.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class);
        // The base class's showNetworkAd runs first; then the activity that CoreUtils reports as
        // currently resumed is passed as the Activity argument.
        method.invoke(adObject, CoreUtils.getCurrentResumedActivity());
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }
}
