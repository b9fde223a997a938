/*
 * Adapts an AdxNative image ad to the splash flow of AdSplashWrapBase. createNetworkAd builds the
 * AdxNative with three listeners (load, interaction and download), and each mostly forwards its
 * events to the base class's callback and report methods; loadNetworkAd must run after it, because
 * it fills in placement and config and starts the load. Once the ad has filled, showNetworkAd or
 * getAdView picks a click pattern and calls renderSplashView, which builds the view and attaches
 * an ExposureView that drives registration, timers and exposure reporting. The exposed and clicked
 * flags are shared between these callbacks: the first makes exposure fire once, and the second
 * turns a return to focus after a click into a close.
 */
package com.ap.android.trunk.sdk.ad.platform.adx;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.AdSourceManager;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.splash.SplashAssistant;
import com.ap.android.trunk.sdk.ad.api.splash.SplashShakeHint;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.bean.AdSize;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeFitCallback;
import com.ap.android.trunk.sdk.ad.platform.adx.fit.AdxNative;
import com.ap.android.trunk.sdk.ad.splash.SplashAdView;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;
import com.ap.android.trunk.sdk.ad.utils.adcontrol.AdStateManager;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class AdxSplashAd extends AdSplashWrapBase {
    /**
     * Set on the first onExposed so that the show report, the timer start and the exposure
     * callback happen only once for this instance.
     */
    private boolean exposed;
    /**
     * Set in onAdClicked and read in onFocusChanged, so that coming back after a click closes the
     * splash instead of resuming the countdown.
     */
    private boolean clicked;
    private String splashLargeImageUrl;
    private String adSlotId;
    /**
     * Chosen in showNetworkAd or getAdView and passed to registerViewForInteraction when the view
     * shows; it decides which parts of the material react to clicks.
     */
    private APIBaseAD.MaterialClickPatterns materialClickPattern;
    /**
     * Created in createNetworkAd and replaced by the filled instance in onFill; later methods
     * dereference it without checks, so createNetworkAd must run before them.
     */
    private AdxNative adxNative;
    /**
     * Assigned only on exposure when the strategy has a custom type; until then it is null when
     * passed to stopSplash.
     */
    private SplashShakeHint splashWrapper;

    /**
     * This platform needs no setup here, so success is reported at once and initialization
     * continues.
     */
    @Override
    public void initSdk(final String adPlatform, String sdkInfo, com.ap.android.trunk.sdk.ad.base.AdInitCallback pushEventInitCallback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        pushEventInitCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(com.ap.android.trunk.sdk.ad.base.ScreenSize screenSize) throws Exception {
        // Slot id and app id come from the integration handler; the placement id given to the
        // constructor is set again in loadNetworkAd.
        adSlotId = getIntegrationHandler().slotId;
        String appId = getIntegrationHandler().adConfig.appId;
        adxNative = new AdxNative(APAdType.SPLASH, adSlotId, getPlacementId(), appId, new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // The listener receives the wrapper; the base class callbacks take the underlying
                // APIBaseAD obtained through getAd.
                callbackAdLoadSuccess((APIBaseAD) ad.getAd());
            }

            @Override
            public void onLoadFailed(APINativeBase ad, String errorMsg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                // The last argument marks the failure stage: false here for a load failure, true
                // in onRequestFailed for a failed request.
                callbackAdRequestOrLoadFailed(((AdxNative) ad).getNativeAd(), errorMsg, false);
            }

            @Override
            public void onRequestFailed(APINativeBase ad, String errorMsg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                callbackAdRequestOrLoadFailed(((AdxNative) ad).getNativeAd(), errorMsg, true);
            }

            @Override
            public void onLoadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // When loading begins, serve is reported first and then start-load, both against
                // the underlying ad.
                reportAdServe((APIBaseAD) ad.getAd());
                reportAdStartLoad((APIBaseAD) ad.getAd());
            }

            @Override
            public void onFill(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Keeps the instance that actually filled, so the getters used in renderSplashView
                // read the filled ad.
                adxNative = (AdxNative) ad;
                // Deep-link tip text is copied onto the ad only when the base class holds a
                // non-empty value.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    ad.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(adxNative.getNativeAd());
            }
        });
        // Interaction callbacks, assigned after construction; most only forward to the matching
        // base class report or callback method.
        adxNative.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase ad) {
                // The flag is set before the splash effect stops, so the next onFocusChanged with
                // focus closes the ad.
                clicked = true;
                APIBaseAD apiBaseAd = (APIBaseAD) ad.getAd();
                callbackAdClicked(apiBaseAd.clickInfo);
                getSplashRootView();
                SplashAdView.stopSplash(splashWrapper);
            }

            @Override
            public void onAdOpened() {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onDeeplinkUnable(String instructionsUrl) {
                reportAdDeeplinkUnable(instructionsUrl);
            }

            public void onDeeplinkSuccess(String instructionsUrl) {
                reportAdDeeplinkSuccess(instructionsUrl);
            }

            public void onDeeplinkFailed(String instructionsUrl) {
                reportAdDeeplinkFailed(instructionsUrl);
            }

            public void onLandingPageOpen(String adUnitId, List<String> openLinks) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(adUnitId, openLinks);
            }

            public void onLandingPageClose(String adUnitId, List<String> closeLinks) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(adUnitId, closeLinks);
            }

            public void onInstallStart(String beginDownloadUrl, String extraMsg) {
                reportAdInstallStart(beginDownloadUrl, extraMsg);
            }

            public void onInstallComplete(String finishDownloadUrl, String downloadFileInfo) {
                reportAdInstallComplete(finishDownloadUrl, downloadFileInfo);
            }

            public void onDeeplinkBegin(APINativeBase ad) {
                // A deep link takes the user out of the app, so the host is told about going to
                // the background before the begin report with the landing URL.
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(((APIBaseAD) ad.getAd()).getLandingUrl());
            }

            // Video events are ignored because loadNetworkAd requests image material only.
            public void onVideoStart() {
            }

            public void onVideoComplete() {
            }

            @Override
            public void onAdClosed() {
                // A close coming from the ad passes null click info, unlike onSplashTickSkip and
                // the close after a click, which pass the ad's clickInfo.
                callbackAdClose(null);
            }
        };
        // Download lifecycle events go to the base class reports with their arguments unchanged.
        adxNative.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                reportAdDownloadStart(ad.packageName, ad.downloadUrl);
            }

            @Override
            public void onDownloadFailed(String downloadInfo, String packageName) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(downloadInfo, packageName);
            }

            @Override
            public void onDownloadPause(String totalBytes, String currBytes, double downloadPercent) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                reportAdDownloadPause(totalBytes, currBytes, downloadPercent);
            }

            @Override
            public void onDownloadResume(String totalBytes, String currBytes, double downloadPercent) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(totalBytes, currBytes, downloadPercent);
            }

            @Override
            public void onDownloadComplete(String totalBytes, String packageName) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(totalBytes, packageName);
            }
        };
    }

    @Override
    public void onSplashTickSkip() {
        // Skipping closes the ad with its click info and then stops the splash effect;
        // onSplashTickComplete stops the effect without calling callbackAdClose.
        super.onSplashTickSkip();
        callbackAdClose(adxNative.getNativeAd().clickInfo);
        getSplashRootView();
        SplashAdView.stopSplash(splashWrapper);
    }

    @Override
    public void onSplashTickComplete() {
        super.onSplashTickComplete();
        getSplashRootView();
        SplashAdView.stopSplash(splashWrapper);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Placement id and config are refreshed just before the load; the IMAGE style limits the
        // material to images.
        adxNative.placementId = getPlacementId();
        adxNative.adConfig = getIntegrationHandler().adConfig;
        adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        adxNative.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // The pattern comes from the strategy only when AdStateManager does not hold this
        // placement and a strategy exists: getMinVersion 2 gives BUTTON_ONLY, 3 gives IMAGE_ONLY
        // and any other value, e.g. 1, gives DEFAULT. Otherwise DEFAULT is used.
        if (!AdStateManager.containsId(getPlacementId()) && CoreUtils.isNotEmpty(getIntegrationHandler().strategy)) {
            int clickPattern = getIntegrationHandler().strategy.getMinVersion();
            materialClickPattern = clickPattern == 2 ? APIBaseAD.MaterialClickPatterns.BUTTON_ONLY
                    : (clickPattern == 3 ? APIBaseAD.MaterialClickPatterns.IMAGE_ONLY : APIBaseAD.MaterialClickPatterns.DEFAULT);
        } else {
            materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
        }
        renderSplashView();
    }

    @Override
    public View getAdView() throws Exception {
        // Selects the pattern the same way as showNetworkAd and then returns the root view; any
        // exception is printed and null is returned, so this method does not throw.
        try {
            if (!AdStateManager.containsId(getPlacementId()) && CoreUtils.isNotEmpty(getIntegrationHandler().strategy)) {
                int clickPattern = getIntegrationHandler().strategy.getMinVersion();
                materialClickPattern = clickPattern == 2 ? APIBaseAD.MaterialClickPatterns.BUTTON_ONLY
                        : (clickPattern == 3 ? APIBaseAD.MaterialClickPatterns.IMAGE_ONLY : APIBaseAD.MaterialClickPatterns.DEFAULT);
            } else {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
            }
            renderSplashView();
            return getSplashRootView();
        } catch (Exception e) {
            printStackTrace(e);
        }
        return null;
    }

    private void renderSplashView() throws Exception {
        // The constructor arguments are positional: title, description, action text, null, icon
        // bitmap, image bitmap, 0f, true and landing URL, all read from the filled ad.
        NativeAdInfo adInfo = new NativeAdInfo(adxNative.getTitle(),
                adxNative.getDescription(), adxNative.getActionText(), null,
                adxNative.getNativeAd().iconBitmap, adxNative.getNativeAd().imageBitmap, 0f,
                true, adxNative.getNativeAd().getLandingUrl());
        adInfo.extraInfo = adxNative.getNativeAd().getExtraInfo();
        // The view is sized to the root container, with dimensions cast to int, so a width of
        // 1080.7 becomes 1080.
        final View splashView = new SplashAssistant(getContext(), adInfo, getSplashRootView(),
                (int) getSplashRootView().getContainerWidth(), (int) getSplashRootView().getContainerHeight()).createView();
        // The view goes into the ad container before any click views are collected or exposure is
        // watched.
        getAdContainerView().addView(splashView);
        final List<View> clickViews = new ArrayList<>();
        AdSourceManager.AdStrategy curAdInfo = getIntegrationHandler().strategy;
        // The deep-link tips view becomes clickable only when the strategy exists and has a
        // non-empty app id; onExposed shows the tips under the same condition.
        if (CoreUtils.isNotEmpty(curAdInfo) && CoreUtils.isNotEmpty(curAdInfo.getAppId())) {
            View tipsView = getDeepLinkView();
            tipsView.setTag(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            clickViews.add(tipsView);
        }
        splashView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        clickViews.add(splashView);
        // Watches the root view; checking is switched on and the watcher is added to the root only
        // after its listener is set.
        ExposureView exposureView = new ExposureView(getContext(), getSplashRootView(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
                // Click registration waits until the view is actually shown; the null check covers
                // a show event when no ad is held.
                if (adxNative != null) {
                    adxNative.getNativeAd().registerViewForInteraction(splashView, clickViews, materialClickPattern);
                }
            }

            @Override
            public void onFocusChanged(boolean isShow) {
                // Losing focus pauses the countdown; regaining it resumes the countdown, unless a
                // click happened, in which case the splash closes as it does on skip.
                if (isShow) {
                    // returning after a click closes the splash instead of resuming the countdown
                    if (clicked) {
                        callbackAdClose(adxNative.getNativeAd().clickInfo);
                        getSplashRootView();
                        SplashAdView.stopSplash(splashWrapper);
                    } else {
                        resumeTimer();
                    }
                } else {
                    pauseTimer();
                }
            }

            @Override
            public void onExposed(View exposureView) {
                if (!exposed) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdSourceManager.AdStrategy adSourceInfo = getIntegrationHandler().strategy;
                    if (CoreUtils.isNotEmpty(adSourceInfo)) {
                        // The strategy's getMaxSize value serves as the timeout for both the tips
                        // view and the shake hint.
                        int timeout = adSourceInfo.getMaxSize();
                        boolean isShowTipsWhenGuidanceNotExposed = false;
                        if (CoreUtils.isNotEmpty(adSourceInfo.getAppId())) {
                            isShowTipsWhenGuidanceNotExposed = true;
                            // The flag given to the tips view is true only when getBidFloor
                            // returns 2.
                            showDeepLinkTipsView(getContext(), adSourceInfo.getBidFloor() == 2, timeout, adSourceInfo.getAppId());
                        }
                        // The shake hint starts only for a custom type: width from getAdType,
                        // scale from getRatio and height from getFormat, plus whether tips were
                        // shown above.
                        if (adSourceInfo.hasCustomType()) {
                            AdSize adSize = new AdSize();
                            adSize.width = adSourceInfo.getAdType();
                            adSize.scale = adSourceInfo.getRatio();
                            adSize.height = adSourceInfo.getFormat();
                            splashWrapper =
                                    new SplashShakeHint(getSplashRootView().getSplashContainer(), adxNative.getNativeAd());
                            getSplashRootView();
                            SplashAdView.startSplash(splashWrapper, adSize, isShowTipsWhenGuidanceNotExposed, timeout);
                        }
                    }
                    // An ad mark is added, the countdown starts and the show is reported to the
                    // ad; exposed is set before the exposure callback, so later onExposed calls do
                    // nothing.
                    View adMarkView = APAdUIHelper.createAdImageView(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    getSplashRootView().addAdMarkView(adMarkView, APAdUIHelper.getAdMarkLayoutParams());
                    startTimer();
                    adxNative.getNativeAd().reportShow();
                    exposed = true;
                    callbackAdExposure(getViewInfo(), true);
                }
            }
        });
        exposureView.setShouldCheckExposureState(true);
        getSplashRootView().addView(exposureView);
        // Render is reported when the view is built, before exposure is detected.
        reportAdRender(getViewInfo(splashView));
    }

    @Override
    public String getSplashLargeImageUrl() {
        // A non-empty local value wins; otherwise the base class value is returned.
        if (CoreUtils.isNotEmpty(splashLargeImageUrl)) {
            return splashLargeImageUrl;
        }
        return super.getSplashLargeImageUrl();
    }
}
