/*
 * Adapts a Dsp native ad to the splash-ad base class and forwards its events. createNetworkAd
 * builds the native ad and attaches its fill/load listener, click/deeplink/landing-page callbacks
 * and download listener, each passing events on to the base class's callback and report methods.
 * loadNetworkAd configures and starts the load; showNetworkAd or getAdView then picks a click
 * pattern from the strategy and calls renderSplashAd. That method builds the splash view and an
 * ExposureView whose callbacks register clicks, run the one-time exposure setup and pause, resume
 * or close the splash on focus changes. createNetworkAd must run before loadNetworkAd because it
 * assigns nativeAd, and a fill must arrive before rendering because only onFill sets baseAd.
 */
package com.ap.android.trunk.sdk.ad.platform.dsp;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.splash.SplashAssistant;
import com.ap.android.trunk.sdk.ad.api.splash.SplashShakeHint;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.AdSourceManager;
import com.ap.android.trunk.sdk.ad.bean.AdSize;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeFitCallback;
import com.ap.android.trunk.sdk.ad.platform.dsp.fit.DspAPNative;
import com.ap.android.trunk.sdk.ad.splash.SplashAdView;
import com.ap.android.trunk.sdk.ad.utils.ExposureView;
import com.ap.android.trunk.sdk.ad.utils.adcontrol.AdStateManager;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class DspSplashAd extends AdSplashWrapBase {

    /**
     * Created in createNetworkAd, then replaced in onFill by the instance the listener reports as
     * filled.
     */
    private DspAPNative nativeAd;
    /**
     * Assigned only in onFill; renderSplashAd and the close paths dereference it, so they depend
     * on a fill having happened.
     */
    private APIBaseAD baseAd;
    /**
     * Chosen on every showNetworkAd or getAdView call, and read later when the exposure view
     * reports onShow.
     */
    private APIBaseAD.MaterialClickPatterns materialClickPattern;
    private String adSlotId;
    private String splashLargeImageUrl;
    /**
     * Guards onExposed so the exposure setup and the show report run only for the first exposure.
     */
    private boolean exposed;
    /**
     * Set on click, so that when focus returns the splash closes instead of resuming its timer.
     */
    private boolean clicked;
    /**
     * Created during first exposure only when the strategy has a custom type, and handed to
     * stopSplash on every close path.
     */
    private SplashShakeHint splashHelper;

    /**
     * No network SDK needs starting here, so success is reported straight after logging.
     */
    @Override
    public void initSdk(final String appId, String appKey, final AdInitCallback listener) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        listener.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The slot id and the configured app id both come from the integration handler; the app id
        // is passed to the native ad as its logo info.
        adSlotId = getIntegrationHandler().slotId;
        String logoInfo = getIntegrationHandler().adConfig.appId;
        nativeAd =
            new DspAPNative(APAdType.SPLASH, adSlotId, getPlacementId(), logoInfo, new APNativeFitListener() {
                @Override
                public void onFill(APINativeBase nativeAD) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Keeps the filled instance so that later render and click code works on the
                    // same object that was filled.
                    nativeAd = (DspAPNative) nativeAD;
                    baseAd = nativeAd.getNativeAd();

                    // The inherited deep-link tips are copied onto the ad only when non-empty.
                    if (CoreUtils.isNotEmpty(deepLinkTips)) {
                        nativeAD.setDeepLinkTips(deepLinkTips);
                    }
                    callbackAdFill(nativeAd.getNativeAd());
                }

                @Override
                public void onRequestFailed(APINativeBase nativeAD, String code) {
                    logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    // The trailing true marks this as a request failure; the load-failure path
                    // below passes false to the same callback.
                    callbackAdRequestOrLoadFailed(((DspAPNative) nativeAD).getNativeAd(), code, true);
                }

                @Override
                public void onLoadStart(APINativeBase nativeAD) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Load start is reported twice over, first as an ad serve and then as a load
                    // start.
                    reportAdServe((APIBaseAD) nativeAD.getAd());
                    reportAdStartLoad((APIBaseAD) nativeAD.getAd());
                }

                @Override
                public void onLoadSuccess(APINativeBase nativeAD) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callbackAdLoadSuccess((APIBaseAD) nativeAD.getAd());
                }

                @Override
                public void onLoadFailed(APINativeBase nativeAD, String code) {
                    logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    callbackAdRequestOrLoadFailed(((DspAPNative) nativeAD).getNativeAd(), code, false);
                }
            });

        // Show start and end are left empty; close, click, deeplink, landing-page and install
        // events are forwarded to the base class.
        nativeAd.fitCallback = new NativeFitCallback() {
            public void onAdShowStart() {
            }

            public void onAdShowEnd() {

            }

            @Override
            public void onAdClosed() {
                callbackAdClose(null);
            }

            @Override
            public void onAdClicked(APINativeBase nativeAD) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Set before the click callback so that the focus listener in renderSplashAd sees
                // it when the user comes back.
                clicked = true;
                APIBaseAD apiBaseAD = (APIBaseAD) nativeAD.getAd();
                callbackAdClicked(apiBaseAD.clickInfo);
                getSplashRootView();
                // Clicking ends the splash and stops the shake hint that exposure may have
                // started.
                SplashAdView.stopSplash(splashHelper);
            }

            @Override
            public void onAdExposed(APINativeBase nativeAD) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onDeeplinkBegin(APINativeBase nativeAD) {
                // The host is told the app will go to the background before the deeplink begin is
                // reported with the ad's landing URL.
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(((APIBaseAD) nativeAD.getAd()).getLandingUrl());
            }

            public void onDeeplinkUnable(String url) {
                reportAdDeeplinkUnable(url);
            }

            public void onDeeplinkSuccess(String url) {
                reportAdDeeplinkSuccess(url);
            }

            public void onDeeplinkFailed(String url) {
                reportAdDeeplinkFailed(url);
            }

            public void onLandingPageOpen(String url, List<String> urlList) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, urlList);
            }

            public void onLandingPageClose(String url, List<String> urlList) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, urlList);
            }

            public void onInstallStart(String url, String appName) {
                reportAdInstallStart(url, appName);
            }

            public void onInstallComplete(String url, String appName) {
                reportAdInstallComplete(url, appName);
            }
        };
        // Download events go to the matching report methods with their own arguments; only
        // download start reads the package name and download URL from the native ad.
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase nativeAD) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(nativeAD.packageName, nativeAD.downloadUrl);
            }

            @Override
            public void onDownloadFailed(String url, String fileName) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(url, fileName);
            }

            @Override
            public void onDownloadPause(String url, String fileName, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadPause(url, fileName, progress);
            }

            @Override
            public void onDownloadResume(String url, String fileName, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(url, fileName, progress);
            }

            @Override
            public void onDownloadComplete(String url, String fileName) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(url, fileName);
            }
        };
    }

    @Override
    public void onSplashTickSkip() {
        super.onSplashTickSkip();
        // Skipping closes the ad with the fill's click info and then stops the shake hint.
        callbackAdClose(
            baseAd.clickInfo);
        getSplashRootView();
        SplashAdView.stopSplash(splashHelper);
    }

    @Override
    public void onSplashTickComplete() {
        // Completion stops the shake hint but, unlike skip, this override makes no close callback
        // itself.
        super.onSplashTickComplete();
        getSplashRootView();
        SplashAdView.stopSplash(splashHelper);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Placement id and ad config are copied onto the native ad just before loading, and image
        // material is requested.
        nativeAd.placementId = getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        nativeAd.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The strategy decides which click pattern the material uses
        if (!AdStateManager.containsId(getPlacementId()) &&
            CoreUtils.isNotEmpty(getIntegrationHandler().strategy)) {

            // Example: min version 2 gives BUTTON_ONLY, 3 gives IMAGE_ONLY, and 1 or 4 gives
            // DEFAULT; a placement already known to AdStateManager, or an empty strategy, also
            // gives DEFAULT.
            int minVersion = getIntegrationHandler().strategy.getMinVersion();
            if (minVersion == 2) {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.BUTTON_ONLY;
            } else if (minVersion == 3) {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.IMAGE_ONLY;
            } else {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
            }
        } else {
            materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
        }
        renderSplashAd();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Runs the same click-pattern selection and render as showNetworkAd but returns the root
        // view; any exception is printed and null is returned, so callers must handle a null view.
        try {

            if (!AdStateManager.containsId(getPlacementId()) &&
                CoreUtils.isNotEmpty(getIntegrationHandler().strategy)) {
                int minVersion = getIntegrationHandler().strategy.getMinVersion();
                if (minVersion == 2) {
                    materialClickPattern = APIBaseAD.MaterialClickPatterns.BUTTON_ONLY;
                } else
                if (minVersion == 3) {
                    materialClickPattern = APIBaseAD.MaterialClickPatterns.IMAGE_ONLY;
                } else {
                    materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
                }

            } else {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
            }
            renderSplashAd();
            return getSplashRootView();
        } catch (Exception e) {
            printStackTrace(e);
            return null;
        }
    }

    /**
     * Builds and attaches the splash view, collects the clickable views, and installs the exposure
     * listener that drives exposure, timer and close handling.
     */
    private void renderSplashAd() throws Exception {
        // The info is filled from baseAd's title, description, action text, icon and image bitmaps
        // and landing URL, so this needs a completed fill.
        NativeAdInfo adInfo = new NativeAdInfo(baseAd.getTitle(), baseAd.getDescription(),
            baseAd.getActionText(), null, baseAd.iconBitmap,
            baseAd.imageBitmap, 0.0F, true,
            baseAd.getLandingUrl());
        // Video content is attached only when the native ad exposes a video controller.
        if (nativeAd.getVideoController() != null) {
            adInfo.videoController = nativeAd.getNativeAd().getContent();
        }
        // The assistant is sized to the root view's container, truncated to whole pixels.
        final View splashView =
            new SplashAssistant(getContext(), adInfo, getSplashRootView(),
                (int) getSplashRootView().getContainerWidth(),
                (int) getSplashRootView().getContainerHeight()).createView();
        getAdContainerView().addView(splashView);
        final List<View> adViews = new ArrayList<>();
        AdSourceManager.AdStrategy strategy = getIntegrationHandler().strategy;
        // The deep-link view becomes clickable, ahead of the splash view, only when the strategy
        // carries an app id.
        if (CoreUtils.isNotEmpty(strategy) && CoreUtils.isNotEmpty(strategy.getAppId())) {
            final View deepLinkView = getDeepLinkView();
            deepLinkView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adViews.add(deepLinkView);
        }
        splashView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // This list is what registerViewForInteraction later receives as the clickable views.
        adViews.add(splashView);
        // The exposure view sits on the root view and reports show, exposure, focus and hide
        // events for the splash.
        ExposureView exposureView =
            new ExposureView(getContext(), getSplashRootView(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onShow() {
                // Registration waits for the view to actually show and is skipped when no fill has
                // set baseAd.
                if (baseAd != null) {
                    baseAd.registerViewForInteraction(splashView, adViews,
                        materialClickPattern);
                }
            }

            @Override
            public void onExposed(View view) {
                // First exposure only: optional deep-link tips and shake hint, then ad mark,
                // timer, show report, flag and exposure callback in that order.
                if (!exposed) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdSourceManager.AdStrategy strategy =
                        getIntegrationHandler().strategy;
                    if (CoreUtils.isNotEmpty(strategy)) {
                        boolean useShakeStyle = false;
                        int maxSize = strategy.getMaxSize();
                        // An app id turns on the shake style and shows the deep-link tips; bid
                        // floor equal to 2 becomes the boolean argument, and max size is passed
                        // through.
                        if (CoreUtils.isNotEmpty(strategy.getAppId())) {
                            useShakeStyle = true;
                            showDeepLinkTipsView(getContext(),
                                strategy.getBidFloor() == 2,
                                maxSize, strategy.getAppId());
                        }
                        // With a custom type, the hint size is taken from the strategy: ad type as
                        // width, ratio as scale, format as height.
                        if (strategy.hasCustomType()) {
                            AdSize adSize = new AdSize();
                            adSize.width = strategy.getAdType();
                            adSize.scale = strategy.getRatio();
                            adSize.height = strategy.getFormat();

                            splashHelper =
                                new SplashShakeHint(getSplashRootView().getSplashContainer(), baseAd);

                            getSplashRootView();
                            SplashAdView.startSplash(splashHelper, adSize, useShakeStyle,
                                maxSize);
                        }
                    }
                    final View adMarkView =
                        APAdUIHelper.createAdImageView(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    getSplashRootView().addAdMarkView(adMarkView, APAdUIHelper.getAdMarkLayoutParams());
                    startTimer();
                    baseAd.reportShow();
                    // The flag is set before the exposure callback, so exposure is not run twice
                    // even if that callback leads to another exposure event.
                    exposed = true;
                    callbackAdExposure(
                        baseAd.clickInfo, true);
                }
            }

            @Override
            public void onFocusChanged(boolean show) {
                // Gaining focus resumes the timer, or closes the splash if a click happened;
                // losing focus pauses the timer.
                if (show) {
                    // Coming back after a click closes the splash
                    if (clicked) {
                        callbackAdClose(
                            baseAd.clickInfo);
                        getSplashRootView();
                        SplashAdView.stopSplash(splashHelper);
                    } else {
                        resumeTimer();
                    }
                } else {
                    pauseTimer();
                }
            }

            @Override
            public void onHide() {
            }
        });
        // Exposure checking is switched on before the view is added, and the render is reported
        // last.
        exposureView.setShouldCheckExposureState(true);
        getSplashRootView().addView(exposureView);
        reportAdRender(getViewInfo());
    }

    @Override
    public String getSplashLargeImageUrl() {
        // An empty or unset URL falls back to the base class's large-image URL.
        return CoreUtils.isNotEmpty(splashLargeImageUrl) ?
            splashLargeImageUrl :
            super.getSplashLargeImageUrl();
    }
}
