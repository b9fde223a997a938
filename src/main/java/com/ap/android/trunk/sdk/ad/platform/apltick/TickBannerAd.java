/*
 * Adapts a reflectively loaded banner view class to AdBannerWrapBase. loadNetworkAd builds the
 * banner from the placement id and context, installs a proxied listener, then triggers the
 * request. Listener callbacks are routed by method name, and on success startAd makes two more
 * reflective calls on the view before load success is reported. The view is kept in adView,
 * returned by getAdView and torn down by onDestroy, which clears it. SDK initialisation goes to
 * ApltickSdkInitializer with the integration id from the handler's ad config.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Banner Ad核心融合对接类
 */
public class TickBannerAd extends AdBannerWrapBase {
    /**
     * Banner view created in loadNetworkAd; it is null before loading and after onDestroy.
     */
    private View adView;

    @Override
    public void initSdk(String mediaId, String appKey, AdInitCallback callback) {
        // Only the integration id is used; the mediaId and appKey arguments are ignored.
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId,callback);
    }

    /**
     * Left empty because the banner is built in loadNetworkAd, and the screen size is unused.
     */
    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {

    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> adviewClazz = RefUtils.getClass(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ));
        Class<?> adViewListenerClazz =  RefUtils.getClass(StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ));
        // Banner创建
        Constructor bannerConstructor = RefUtils.getConstructor(adviewClazz, String.class, Context.class);
        // Needs a constructor taking (String, Context); the placement id and context come from the
        // base class.
        adView = (View) bannerConstructor.newInstance(getPlacementId(), getContext());
        // The banner fills the parent's width and wraps its content height.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Method loadBannerMethod = RefUtils.getMethod(adviewClazz, StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ), adViewListenerClazz);
        // Made accessible so the call still works if the resolved method is not public.
        loadBannerMethod.setAccessible(true);
        // The listener is installed before the request below, so callbacks caused by that request
        // reach this handler.
        loadBannerMethod.invoke(adView, RefUtils.newInterfaceInstance(adViewListenerClazz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        // startAd runs first, so the view's setup calls are done by the time
                        // success is reported.
                        startAd();
                        callbackAdLoadSuccess(null);
                    } else if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringDecoder.decode(
                            new byte[]{}
                            , new byte[]{}
                    ))) {
                        // The message is the second callback argument when there is one and it is
                        // non-null, otherwise a decoded default. The final true is passed through
                        // to the base class.
                        callbackAdRequestOrLoadFailed(null,
                                args != null && args.length >= 2 && args[1] != null ?args[1].toString():StringDecoder.decode(
                                        new byte[]{}
                                        , new byte[]{}
                                ),
                                true
                        );
                    }
                } catch (Throwable e) {

                }
                // Returning null handles every proxied listener method as a void call.
                return null;
            }
        }));
        Method requestBannerAd = RefUtils.getMethod(adView.getClass(), StringDecoder.decode(
                new byte[]{}
                , new byte[]{}
        ));
        // Issued only after the listener is registered; its outcome is reported solely through the
        // proxy above.
        requestBannerAd.invoke(adView);
    }

    /**
     * Calls a two-String method on the view with two decoded arguments, then a no-argument method.
     * Failures are only logged, and the load is still reported as successful.
     */
    private void startAd() {
        try {
            if (adView != null) {
                RefUtils.getMethod(adView.getClass(), StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}
                ), String.class, String.class).invoke(adView, StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}
                ), StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}
                ));
                RefUtils.getMethod(adView.getClass(), StringDecoder.decode(
                        new byte[]{}
                        , new byte[]{}
                )).invoke(adView);
            }
        } catch (Throwable e) {
            LogUtils.w(TAG, StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}
            ));
        }
    }

    @Override
    public View getAdView() throws Exception {
        return adView;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // The guard makes a second destroy, or one before loading, do nothing beyond the base
        // class.
        if (adView != null) {
            Method method = RefUtils.getMethod(adView.getClass(), StringDecoder.decode(
                    new byte[]{}
                    , new byte[]{}
            ));
            // If this call throws, the exception propagates and adView is not cleared.
            method.invoke(adView);
            adView = null;
        }
    }
}
