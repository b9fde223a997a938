/*
 * Adapts Vg banner ads to the host banner base class. initSdk hands setup to the shared VgSdkInit.
 * loadNetworkAd requests a banner-size ad and reports fill or failure through a reflective
 * LoadAdCallback proxy. getAdView then builds a PlayAdCallback proxy that maps display events to
 * host callbacks, fetches the banner view and keeps it in vgBanner so onDestroy can release it.
 * getAdView yields a view only after a load has left a playable ad for this placement.
 */
package com.ap.android.trunk.sdk.ad.platform.c2s.vg;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.apd.sdk.c2s.vg.show.AdConfig;
import com.apd.sdk.c2s.vg.show.BannerAdConfig;
import com.apd.sdk.c2s.vg.show.Banners;
import com.apd.sdk.c2s.vg.show.LoadAdCallback;
import com.apd.sdk.c2s.vg.show.PlayAdCallback;
import com.apd.sdk.c2s.vg.show.VgBanner;
import com.apd.sdk.c2s.vg.show.error.VgException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class VgBannerAdapter extends AdBannerWrapBase {

    /**
     * Assigned only in getAdView, and only when an ad can be played. It stays null otherwise,
     * which is why onDestroy checks it.
     */
    private VgBanner vgBanner;

    @Override
    public void initSdk(String proxyID, String proxyPlacementID, AdInitCallback listener) {
        // The integration id is used as the slot id that VgSdkInit looks up in its config, and
        // proxyID is passed on as its placement id.
        VgSdkInit.init(getContext(), getIntegrationHandler().adConfig.integrationId, proxyID, listener);
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // Only logs the slot and placement ids. No network object is created here, because the
        // request happens in loadNetworkAd.
        logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + getSlotId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> loadAdCallbackClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // If the callback interface cannot be resolved at runtime, the load is reported as failed
        // and no banner request is made.
        if (loadAdCallbackClass == null) {
            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            return;
        }
        // Callback methods are dispatched by name through a dynamic proxy
        final Object loadAdCallbackInstance = RefUtils.newInterfaceInstance(loadAdCallbackClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String method_name = method.getName();
                if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // A load-success callback counts as fill only if Banners also confirms that a
                    // banner-size ad is playable for this placement. Otherwise it is reported as a
                    // load failure.
                    if (Banners.canPlayAd(getPlacementId(), AdConfig.AdSize.BANNER)) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    }
                } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        });
        BannerAdConfig bannerAdConfig = new BannerAdConfig();
        bannerAdConfig.setAdSize(AdConfig.AdSize.BANNER);
        // The cast holds only if the resolved class is LoadAdCallback or a subtype of it.
        // Otherwise it throws ClassCastException.
        Banners.loadBanner(getPlacementId(), bannerAdConfig, (LoadAdCallback) loadAdCallbackInstance);
    }

    @Override
    public View getAdView() throws Exception {
        // When no ad is playable, the method returns the current vgBanner, which is null unless an
        // earlier call set it.
        if (Banners.canPlayAd(getPlacementId(), AdConfig.AdSize.BANNER)) {
            Class<?> playAdCallbackClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

            final Object playAdCallbackInstance = RefUtils.newInterfaceInstance(playAdCallbackClass, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                    String method_name = method.getName();
                    if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // A close is reported only when the callback carries exactly one argument.
                        if (args.length == 1) {
                            callbackAdClose(null);
                        }
                    } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The second argument is treated as a VgException, and its message is
                        // appended to a decoded prefix for the failure report.
                        callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + ((VgException) args[1]).getMessage());
                    } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    }
                    return null;
                }
            });
            vgBanner = Banners.getBanner(getPlacementId(), AdConfig.AdSize.BANNER, (PlayAdCallback) playAdCallbackInstance);
        }
        return vgBanner;
    }

    @Override
    public void onDestroy() throws Exception {
        // The base class is torn down first, then the Vg banner is released if one was obtained.
        super.onDestroy();
        if (vgBanner != null) {
            vgBanner.destroyAd();
        }
    }
}
