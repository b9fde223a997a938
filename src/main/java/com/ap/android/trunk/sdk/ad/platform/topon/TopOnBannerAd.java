/*
 * Adapts a TopOn ATBannerView to the framework's banner base class. createNetworkAd builds the
 * view and sizes it from the banner helper's container. It also attaches a proxy listener that
 * turns TopOn events into the base class's load, failure, click and exposure callbacks.
 * loadNetworkAd then starts the request, and getAdView hands the same view to the caller. SDK
 * start-up is delegated to TopOnSdkHelper, shared with the interstitial adapter.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.AdError;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TopOnBannerAd extends AdBannerWrapBase {
    /**
     * Assigned only in createNetworkAd, so it stays null until that method has run.
     */
    private ATBannerView bannerView;

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        bannerView = new ATBannerView(getContext());
        bannerView.setPlacementId(getPlacementId());
        // The container sizes are cast to int, which truncates any fraction; for example, 320.7
        // becomes 320.
        int widthInt = (int) getBannerHelper().containerWidth;
        int heightInt = (int) getBannerHelper().containerHeight;

        // A zero dimension falls back to 320 by 50 dp, converted to pixels for the current
        // display. An unsized container therefore still gets a visible banner.
        if (widthInt == 0) {
            widthInt = AdLayoutUtils.dpToPx(getContext(), 320.0F);
        }
        if (heightInt == 0) {
            heightInt = AdLayoutUtils.dpToPx(getContext(), 50.0F);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthInt, heightInt);
        bannerView.setLayoutParams(layoutParams);

        // The listener is a dynamic proxy; callbacks are dispatched by method name
        ATBannerListener bannerListener = (ATBannerListener) RefUtils.newInterfaceInstance(ATBannerListener.class, new InvocationHandler() {
                    @Override
                    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every listener call is logged with its method name before dispatch,
                        // including calls that match no branch below.
                        logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                        String name = method.getName();
                        if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // One TopOn event raises both the fill and the load-success callbacks,
                            // in that order.
                            callbackThirdAdFillAndStartLoad(null);
                            callbackAdLoadSuccess(null);
                        } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // The first argument is cast to AdError, and its code and description
                            // are joined into the failure message.
                            AdError adError = (AdError) args[0];
                            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
                        } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            callbackAdClicked(null);
                        } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            callbackAdExposure(null);
                        }
                        // Null is returned for every call, whether or not a branch matched.
                        return null;
                    }
                });
        bannerView.setBannerAdListener(bannerListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Relies on createNetworkAd having run first, since bannerView is only assigned there.
        bannerView.loadAd();
    }

    @Override
    public void initSdk(String appId, String appSecret, AdInitCallback listener) {
        TopOnSdkHelper.initTopOnSdk(getContext(), appId, appSecret, listener);
    }

    @Override
    public View getAdView() throws Exception {
        // Returns the instance built in createNetworkAd, or null if that has not run.
        return bannerView;
    }
}
