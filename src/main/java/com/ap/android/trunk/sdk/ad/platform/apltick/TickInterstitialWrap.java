/*
 * Shows an interstitial built from a ReflectAdWrapper's data in a native dialog. The wrapper's
 * load event starts a BitmapLoader batch, and the adReady flag is set only when at least one
 * bitmap arrives; realIsReady reports that flag. showNetworkAd packs the wrapper's fields and both
 * bitmaps into a NativeAdInfo, opens a NativeInterstitialDialog, and maps the dialog's exposure,
 * failure and close events to base callbacks. Clicks come from the wrapper listener. onDestroy
 * recycles the bitmaps and releases the wrapper.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.annotation.AdComponentMarker;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.ad.interstitial.InterstitialCallback;
import com.ap.android.trunk.sdk.ad.interstitial.NativeInterstitialDialog;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;

@AdComponentMarker
public class TickInterstitialWrap extends AdInterstitialWrapBase {

    private final BitmapLoader bitmaps = new BitmapLoader();
    private ReflectAdWrapper adLoader;
    /**
     * Set only after a successful bitmap load and never cleared, so it stays true after the ad is
     * shown.
     */
    private boolean adReady;

    @Override
    public boolean isVideo() {
        return false;
    }

    //创建第三方物料对象
    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        adLoader = new ReflectAdWrapper(getPlacementId());

    }

    @Override
    public void loadNetworkAd() throws Exception {
        adLoader.setEventListener(new ReflectAdWrapper.AdEventListener() {
            @Override
            public void onLoaded() {
                // Fill is reported as soon as the wrapper loads, while success waits for the
                // bitmap batch below.
                callbackThirdAdFillAndStartLoad(null);
                BitmapLoader.BitmapLoadCallback bitmapLoadCallback = new BitmapLoader.BitmapLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap mainBitmap, Bitmap subBitmap) {
                        if (mainBitmap == null && subBitmap == null) {
                            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                            return;
                        }
                        adReady = true;
                        callbackAdLoadSuccess(null);
                    }
                };
                bitmaps.loadBitmaps(adLoader.getPlatformName(), adLoader.getAdSourceName(), bitmapLoadCallback);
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

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // Either bitmap may be null here, because a load succeeds with just one of them.
        NativeAdInfo adInfo = new NativeAdInfo(adLoader.getAdType(), adLoader.getPrice(), adLoader.getPlatformName(), adLoader.getAdSourceName(),
                bitmaps.mainBitmap, bitmaps.subBitmap, 5.0F, false, adLoader.getStatus());
        InterstitialCallback interstitialCallback = new InterstitialCallback() {
            @Override
            public void onAdExposed(final View adView) {
                // Posting to the view's queue lets pending layout run first, so the reported
                // width, height and offsets are measured values.
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = adView.getWidth();
                        clickInfo.height = adView.getHeight();
                        clickInfo.offsetY = (int) adView.getY();
                        clickInfo.offsetX = (int) adView.getX();
                        callbackAdExposure(clickInfo);
                    }
                });
            }

            @Override
            public void onAdFailed(String msg) {
                //插屏广告显示失败时调用，参数为具体错误内容
                callbackAdExposureFailed(msg);
            }

            @Override
            public void onAdClosed(ClickInfo clickInfo) {
                callbackAdClose(clickInfo);
            }

            // Clicks are reported only through the wrapper listener's onClicked, not from the
            // dialog.
            @Override
            public void onAdClicked(ClickInfo clickInfo) {
            }

            @Override
            public void onClickableViewsReady(ViewGroup topContainer, List<View> clickableViewList) {
                try {
                    // Registration errors are logged and swallowed, so the dialog keeps showing.
                    adLoader.registerViews(topContainer, clickableViewList);
                } catch (Throwable e) {
                    LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                }
            }
        };
        // Each call creates a new dialog on the current Activity.
        new NativeInterstitialDialog(getActivity(), getSlotId(), getPlacementId()).show(adInfo, interstitialCallback);
    }

    @Override
    public boolean realIsReady() {
        return adReady;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // The bitmaps are recycled here, so a NativeAdInfo built in showNetworkAd must not be used
        // after destroy.
        bitmaps.recycle();
        if (adLoader != null) {
            adLoader.release();
        }

    }

    @Override
    public void initSdk(String appId, String appSecrect, AdInitCallback listener) {
        // Initialization is keyed on the integration ID from the handler's ad config.
        ApltickSdkInitializer.initWithConfig(getIntegrationHandler().adConfig.integrationId, listener);
    }




}
