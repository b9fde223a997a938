/*
 * Runs a splash ad from a ReflectAdWrapper. The load event fetches two bitmaps, and showNetworkAd
 * renders them with SplashAssistant into the ad container and registers the view for clicks. It
 * also adds an ExposureView that pauses or resumes the countdown as the container loses or gains
 * focus. The clicked and loaded flags are shared by the wrapper listener and the focus listener,
 * and they decide whether a close event starts the timer with an exposure or ends the splash.
 * Skipping closes the ad through callbackAdClose.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.graphics.Bitmap;
import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.splash.SplashAssistant;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.annotation.AdComponentMarker;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;

import java.util.ArrayList;
import java.util.List;

@AdComponentMarker
public class TickSplashWrap extends AdSplashWrapBase {

    /**
     * Joins a fixed StringDecoder prefix with this object's hashCode(), so instances with
     * different hash codes get different IDs.
     */
    private final String uniqueId;
    private ReflectAdWrapper adLoader;
    /**
     * Set by the wrapper's click event and never reset. Once true, a close event or regained focus
     * completes the splash.
     */
    private boolean clicked;
    /**
     * Set on the first close event only, so later closes take the early-return branch.
     */
    private boolean loaded;
    private final BitmapLoader bitmapLoader = new BitmapLoader();

    Bitmap splashBitmap;
    Bitmap splashBitmapAlt;

    {
        uniqueId = StringDecoder.decode(new byte[]{}, new byte[]{}) + hashCode();
    }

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
    public void onSplashTickSkip() {
        super.onSplashTickSkip();
        callbackAdClose(getViewInfo());
    }


    @Override
    public void loadNetworkAd() throws Exception {
        adLoader.setEventListener(new ReflectAdWrapper.AdEventListener() {
            @Override
            public void onLoaded() {
                callbackThirdAdFillAndStartLoad(null);
                loadBitmaps();

            }

            @Override
            public void onClosed() {
                // A first close without a click sets loaded, starts the timer and reports
                // exposure. A later close after a click completes the splash, and a first close
                // after a click completes it at once. Repeated closes without a click do nothing.
                if (loaded) {
                    if (clicked) {
                        onSplashTickComplete();
                    }
                    return;
                }
                loaded = true;
                if (!clicked) {
                    startTimer();
                    callbackAdExposure(null, true);
                } else {
                    onSplashTickComplete();
                }
            }

            @Override
            public void onClicked() {
                // Pausing stops the countdown, and the splash is then completed by the next close
                // event or focus gain.
                clicked = true;
                pauseTimer();
                callbackAdClicked(null);
            }


            @Override
            public void onFailed(String msg) {
                callbackAdRequestOrLoadFailed(null, msg, true);
            }

        });
    }

    private void loadBitmaps() {
        bitmapLoader.loadBitmaps(adLoader.getPlatformName(), adLoader.getAdSourceName(), new BitmapLoader.BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap mainBitmap, Bitmap subBitmap) {
                splashBitmap = mainBitmap;
                splashBitmapAlt = subBitmap;

                if (splashBitmap == null && splashBitmapAlt == null) {
                    // Fails only when both bitmaps are null. The last argument here is false,
                    // unlike the other failure report in this class.
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    return;
                }
                callbackAdLoadSuccess(null);
            }
        });
    }

    //构造View
    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        NativeAdInfo adInfo = new NativeAdInfo(adLoader.getAdType(), adLoader.getPrice(), adLoader.getPlatformName(), adLoader.getAdSourceName(),
                splashBitmap, splashBitmapAlt, 5.0F, false, adLoader.getStatus());
        SplashAssistant splashAssistant = new SplashAssistant(getContext(), adInfo, getSplashRootView(),
                (int) getSplashRootView().getContainerWidth(), (int) getSplashRootView().getContainerHeight());
        View view = splashAssistant.createView();
        // A null view from SplashAssistant is reported as an exposure failure and ends the show
        // before any click registration or monitor is added.
        if (view != null) {
            getAdContainerView().addView(view);
        } else {
            getListener().onExposureFailed(getIntegrationHandler(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        final List<View> clickables = new ArrayList<>();
        clickables.add(view);
        // Clicks are registered against the splash root view, with the created view as the only
        // clickable.
        adLoader.registerViews(getSplashRootView(), clickables);

        // 监听广告容器的显示状态变化，控制倒计时
        ExposureView viewExposureMonitor = new ExposureView(getContext(),
                getAdContainerView(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        viewExposureMonitor.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onFocusChanged(boolean focusState) {
                // On focus gain after a click, the splash is completed and the timer paused.
                // Without a click, a paused timer resumes, and any focus loss pauses it.
                if (focusState) {
                    if (clicked) {
                        onSplashTickComplete();
                        pauseTimer();
                    } else if (isPause()) {
                        resumeTimer();
                    }
                } else {
                    pauseTimer();
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
            }

            @Override
            public void onExposed(View adView) {

            }
        });
        // With exposure checking off and the other callbacks empty, onFocusChanged is the only
        // listener method here that acts.
        viewExposureMonitor.setShouldCheckExposureState(false);
        getSplashRootView().addView(viewExposureMonitor);

    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (adLoader != null) {
            adLoader.release();
        }
        bitmapLoader.recycle();
    }

    @Override
    public View getAdView() throws Exception {
        // Returns null because the view is added to the ad container inside showNetworkAd.
        return null;
    }


}
