/*
 * Shows a BannerView banner through the AdBannerWrapBase lifecycle. initSdk hands setup to
 * UnityAdsInitializer. createNetworkAd sizes the banner in dp, attaches a proxy listener that
 * forwards banner events to wrapper callbacks, and places the banner inside a FrameLayout that
 * getAdView returns. loadNetworkAd starts loading only once the banner exists, and onDestroy
 * releases it.
 */
package com.ap.android.trunk.sdk.ad.platform.uttick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.apd.sdk.tick.ut.show.services.banners.BannerView;
import com.apd.sdk.tick.ut.show.services.banners.UnityBannerSize;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class UtTickBannerAd extends AdBannerWrapBase {

    /**
     * Holder returned as the ad view; null before createNetworkAd.
     */
    private ViewGroup container;

    private BannerView bannerView;

    private boolean loadPending;

    @Override
    public void initSdk(String account, String appId, AdInitCallback initCallback) {
        UnityAdsInitializer.init(getContext(), getIntegrationHandler().adConfig.integrationId, account, initCallback);
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // The screen size arrives in pixels but UnityBannerSize takes dp values, so both sides are
        // converted first.
        int widthDp = AdLayoutUtils.pxToDp(getContext(), screenSize.width);
        int heightDp = AdLayoutUtils.pxToDp(getContext(), screenSize.height);
        container = new FrameLayout(getContext());
        bannerView = new BannerView(getActivity(), getPlacementId(), new UnityBannerSize(widthDp,
                heightDp));
        // Listener interface resolved by name. The proxy must also be a BannerView.IListener for
        // the cast below, or the cast throws ClassCastException.
        Class<?> clz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Forwards the banner listener's callbacks to the wrapper's callbacks
        Object listener = RefUtils.newInterfaceInstance(clz, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackThirdAdFillAndLoadSuccess(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Appends the first callback argument to a fixed prefix as the failure reason.
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + args[0], true);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackApplicationWillEnterBackground();
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                }
                return null;
            }
        });
        bannerView.setListener((BannerView.IListener) listener);
        container.addView(bannerView);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Guards against a load before createNetworkAd by reporting a failure instead of throwing.
        if (bannerView == null) {
            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            return;
        }
        bannerView.load();
    }

    @Override
    public View getAdView() throws Exception {
        return container;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // Destroys the banner only if it was created.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

}
