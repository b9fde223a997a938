/*
 * Builds a banner from a ReflectAdWrapper. createNetworkAd makes the wrapper for the placement,
 * and loadNetworkAd registers its event listener. When the wrapper reports a load, two bitmaps are
 * fetched through BitmapLoader before load success is signalled. getAdView then lays out one image
 * from those bitmaps inside an APAdNativeAdContainer and registers it with the wrapper for clicks.
 * The BitmapLoader fields are the state shared between the load and view steps.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.annotation.AdComponentMarker;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.base.banner.BannerLayoutHelper;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;

import java.util.Arrays;

@AdComponentMarker
public class TickBannerWrap extends AdBannerWrapBase {

    /**
     * Lives as long as this object, so getAdView can read the bitmaps stored by the last load.
     */
    private final BitmapLoader bitmaps = new BitmapLoader();
    private ReflectAdWrapper adLoader;

    @Override
    public void initSdk(String appId, String appSecrect, AdInitCallback listener) {
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId, listener);
    }

    //创建第三方物料对象
    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        adLoader = new ReflectAdWrapper(getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Only the listener is set here. Fill, failure and click results arrive through its
        // callbacks, and onClosed does nothing.
        adLoader.setEventListener(new ReflectAdWrapper.AdEventListener() {
            @Override
            public void onLoaded() {
                callbackThirdAdFillAndStartLoad(null);
                loadBitmaps();
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClicked() {
                callbackAdClicked(null);
            }

            @Override
            public void onFailed(String msg) {
                callbackAdRequestOrLoadFailed(null, msg, true);
            }
        });
    }
    private void loadBitmaps() {
        BitmapLoader.BitmapLoadCallback bitmapLoadCallback = new BitmapLoader.BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap mainBitmap, Bitmap subBitmap) {
                // Load fails only when both bitmaps are missing, since one bitmap is enough for
                // getAdView.
                if (mainBitmap == null && subBitmap == null) {
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    return;
                }
                callbackAdLoadSuccess(null);
            }
        };
        // The wrapper's platform name and ad source name are passed as the two bitmap URLs, so
        // mainBitmap and subBitmap come from them in that order.
        bitmaps.loadBitmaps(adLoader.getPlatformName(), adLoader.getAdSourceName(), bitmapLoadCallback);
    }

    //构造View，需要转换成APAdNativeAdContainer
    @Override
    public View getAdView() throws Exception {
        FrameLayout frameLayout = new FrameLayout(getContext());
        BannerLayoutHelper bannerLayoutHelper = getBannerHelper();

        ViewGroup viewGroup;
        // subBitmap takes priority and is laid out as a plain image. When it is null, mainBitmap
        // goes into a rounded image view, and after a successful load mainBitmap is then non-null.
        if (bitmaps.subBitmap != null) {
            viewGroup = bannerLayoutHelper.buildImageAdView(bitmaps.subBitmap, adLoader.getAdType(), adLoader.getPrice(),
                    adLoader.getStatus(), getBannerContainerWidth());
        } else {
            viewGroup = bannerLayoutHelper.buildRoundImageAdView(bitmaps.mainBitmap, adLoader.getAdType(), adLoader.getPrice(),
                    adLoader.getStatus(), getBannerContainerWidth());
        }

        frameLayout.addView(viewGroup);
        //转换成APAdNativeAdContainer
        APAdNativeAdContainer bannerContainerView = new APAdNativeAdContainer(getContext());
        bannerContainerView.addView(frameLayout);
        // The built view group is the only clickable view, and frameLayout is the container it is
        // registered under.
        adLoader.registerViews(frameLayout, Arrays.asList(viewGroup));
        return bannerContainerView;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.release();
        }
    }


}
