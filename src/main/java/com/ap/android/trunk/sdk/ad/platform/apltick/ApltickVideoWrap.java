/*
 * Adapts a third-party video ad, reached through reflection, to AdVideoWrapBase. createNetworkAd
 * obtains the ad object from a static factory method, giving it the placement id and the currently
 * resumed Activity. It then attaches a proxy listener that maps callbacks to base-class callbacks
 * and applies the mute setting. loadNetworkAd, showNetworkAd, realIsReady and onDestroy then call
 * methods on that stored object. initSdk delegates to ApltickSdkInitializer with the integration
 * id. createNetworkAd must therefore run first, or load and show throw NullPointerException.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ApltickVideoWrap extends AdVideoWrapBase {
    /**
     * Both class names are decoded once, during class initialization, and reused on each
     * createNetworkAd call.
     */
    private static final String adClassName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String listenerClassName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Set in createNetworkAd; onDestroy calls into it but does not reset the field.
     */
    private Object adInstance;

    @Override
    public void createNetworkAd(ScreenSize size) throws Exception {
        final Class<?> adClass = RefUtils.getClass(adClassName);
        final Class<?> listenerClass = RefUtils.getClass(listenerClassName);

        // adClass is passed as the receiver, which works only for a static method, since
        // reflection ignores the receiver in that case; the Activity is whichever one is resumed
        // at creation time.
        adInstance = RefUtils.getMethod(adClass, StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, Activity.class)
                .invoke(adClass, getPlacementId(), CoreUtils.getCurrentResumedActivity());

        Method listenerSetter = RefUtils.getMethod(adClass, StringDecoder.decode(new byte[]{}, new byte[]{}), listenerClass);
        // As in the splash wrap, every proxy method returns null, and failures inside it are
        // swallowed by the catch below.
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method callbackMethod, Object[] args) throws Throwable {
                try {
                    String name = callbackMethod.getName();
                    // listener callbacks are matched by hash code first, then by the decoded name
                    switch (name.hashCode()) {
                        case 1748790067:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // Render is reported before video start, so the base class sees
                                // both events for this one callback.
                                reportAdRender(null);
                                callbackAdVideoStart(null);
                            }
                            break;
                        case 1980906621:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdVideoComplete(null);
                            }
                            break;
                        // This case and the next one both end in callbackAdClose, so two different
                        // listener methods close the ad.
                        case -1640758179:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            }
                            break;
                        case 741266092:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            }
                            break;
                        case 2048561311:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdExposure(null);
                            }
                            break;
                        case 1452342117:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                callbackAdClicked(null);
                            }
                            break;
                        case -610376507:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                                // The message comes from the second argument when present;
                                // otherwise the decoded default is used.
                                if (args != null && args.length >= 2 && args[1] != null) {
                                    msg = args[1].toString();
                                }
                                callbackAdRequestOrLoadFailed(null, msg, true);
                            }
                            break;
                        case 861234439:
                            if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // Unlike the splash wrap, a successful load here goes to the
                                // fill-and-load callback.
                                callbackThirdAdFillAndLoadSuccess(null);
                            }
                            break;
                    }
                } catch (Throwable ignore) {
                }
                return null;
            }
        });

        // The listener is attached before the mute setter runs and before loadNetworkAd starts the
        // load.
        listenerSetter.invoke(adInstance, listener);
        // The setter is looked up with a primitive boolean parameter, so the result of isMute() is
        // boxed for invoke and unboxed again.
        RefUtils.getMethod(adClass, StringDecoder.decode(new byte[]{}, new byte[]{}), boolean.class).invoke(adInstance, isMute());

    }

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId, callback);
    }

    @Override
    public boolean realIsReady() {
        try {
            if (adInstance != null) {
                // The cast unboxes the result; a null result or any reflective failure lands in
                // the catch, and the method returns false.
                return (boolean) RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Fails with NullPointerException if createNetworkAd has not set adInstance, and the
        // exception propagates to the caller.
        RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // The base show logic runs before the third-party show method is invoked.
        RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);

    }


    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (adInstance != null) {
            try {
                // Failures are swallowed here, unlike in the splash wrap's onDestroy, so this
                // method throws only if super.onDestroy() does.
                RefUtils.getMethod(adInstance.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(adInstance);
            } catch (Throwable ignore) {
            }
        }
    }


}
