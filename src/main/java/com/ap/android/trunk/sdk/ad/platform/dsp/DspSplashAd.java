package com.ap.android.trunk.sdk.ad.platform.dsp;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.splash.SplashAssistant;
import com.ap.android.trunk.sdk.ad.api.splash.SplashShakeHint;
import com.ap.android.trunk.sdk.ad.base.InitCallback;
import com.ap.android.trunk.sdk.ad.base.NetworkAdCreateListener;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.AdStrategy;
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
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.ArrayList;
import java.util.List;

public class DspSplashAd extends AdSplashWrapBase {

    private DspAPNative nativeAd;
    private APIBaseAD baseAd;
    private APIBaseAD.MaterialClickPatterns materialClickPattern;
    private String adSlotId;
    private String splashLargeImageUrl;
    private boolean exposed;
    private boolean clicked;
    private SplashShakeHint splashHelper;

    @Override
    public void initSdk(final String appId, String appKey, final InitCallback listener) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        listener.onInitSuccess();
    }

    @Override
    public void createNetworkAd(final NetworkAdCreateListener listener) throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adSlotId = getIntegrationHandler().slotId;
        String logoInfo = getIntegrationHandler().logoInfo;
        nativeAd =
            new DspAPNative(APAdType.SPLASH, getPlacementId(), adSlotId, logoInfo, new APNativeFitListener() {
                @Override
                public void onAdFilled(APINativeBase nativeAD) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    nativeAd = (DspAPNative) nativeAD;
                    baseAd = nativeAd.getApiBaseAd();

                    if (CoreUtils.isNotEmpty(deepLinkTips)) {
                        nativeAD.setDeepLinkTips(deepLinkTips);
                    }
                    callbackAdFill(nativeAd.getApiBaseAd());
                }

                @Override
                public void onAdRequestFailed(APINativeBase nativeAD, String code) {
                    logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    callbackAdRequestOrLoadFailed(((DspAPNative) nativeAD).getApiBaseAd(), code, true);
                }

                @Override
                public void onAdServe(APINativeBase nativeAD) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    reportAdServe((APIBaseAD) nativeAD.getNativeAd());
                    reportAdStartLoad((APIBaseAD) nativeAD.getNativeAd());
                }

                @Override
                public void onAdLoaded(APINativeBase nativeAD) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callbackAdLoadSuccess((APIBaseAD) nativeAD.getNativeAd());
                }

                @Override
                public void onAdLoadFailed(APINativeBase nativeAD, String code) {
                    logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    callbackAdRequestOrLoadFailed(((DspAPNative) nativeAD).getApiBaseAd(), code, false);
                }
            });

        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdShowStart() {
            }

            @Override
            public void onAdShowEnd() {

            }

            @Override
            public void onAdClose() {
                callbackAdClose(null);
            }

            @Override
            public void onAdClick(APINativeBase nativeAD) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
                clicked = true;
                APIBaseAD apiBaseAD = (APIBaseAD) nativeAD.getNativeAd();
                callbackAdClickedAndReportClickType(apiBaseAD.adData,
                    apiBaseAD.getClickInfo().clickType);
                getSplashRootView();
                SplashAdView.stopSplash(splashHelper);
            }

            @Override
            public void onAdExposure(APINativeBase nativeAD) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkBegin(APINativeBase nativeAD) {
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(nativeAD.deeplinkUrl);
            }

            @Override
            public void onDeeplinkUnable(String url) {
                reportAdDeeplinkUnable(url);
            }

            @Override
            public void onDeeplinkSuccess(String url) {
                reportAdDeeplinkSuccess(url);
            }

            @Override
            public void onDeeplinkFailed(String url) {
                reportAdDeeplinkFailed(url);
            }

            @Override
            public void onLandingPageOpen(String url, List<String> urlList) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, urlList);
            }

            @Override
            public void onLandingPageClose(String url, List<String> urlList) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, urlList);
            }

            @Override
            public void onInstallStart(String url, String appName) {
                reportAdInstallStart(url, appName);
            }

            @Override
            public void onInstallComplete(String url, String appName) {
                reportAdInstallComplete(url, appName);
            }
        };
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase nativeAD) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(nativeAD.downloadUrl,
                    nativeAD.downloadFileName);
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
        callbackAdClose(
            baseAd.adData);
        getSplashRootView();
        SplashAdView.stopSplash(splashHelper);
    }

    @Override
    public void onSplashTickComplete() {
        super.onSplashTickComplete();
        getSplashRootView();
        SplashAdView.stopSplash(splashHelper);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeAd.loadConfig = APConfigManager.getInstance().getAdConfig().getLoadConfig();
        nativeAd.requestParams = getIntegrationHandler().requestParams;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.ALL);
        nativeAd.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The strategy decides which click pattern the material uses
        if (!AdStateManager.containsId(getPlacementId()) &&
            CoreUtils.isNotEmpty(getIntegrationHandler().strategy)) {

            int minVersion = getIntegrationHandler().strategy.getMinVersion();
            if (minVersion == 2) {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.LOOSE;
            } else if (minVersion == 3) {
                materialClickPattern = APIBaseAD.MaterialClickPatterns.STRICT;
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
        try {

            if (!AdStateManager.containsId(getPlacementId()) &&
                CoreUtils.isNotEmpty(getIntegrationHandler().strategy)) {
                int minVersion = getIntegrationHandler().strategy.getMinVersion();
                if (minVersion == 2) {
                    materialClickPattern = APIBaseAD.MaterialClickPatterns.LOOSE;
                } else
                if (minVersion == 3) {
                    materialClickPattern = APIBaseAD.MaterialClickPatterns.STRICT;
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

    private void renderSplashAd() throws Exception {
        NativeAdInfo adInfo = new NativeAdInfo(baseAd.getTitle(), baseAd.getDescription(),
            baseAd.getIconUrl(), baseAd.getImageUrl(), baseAd.imageWidth,
            baseAd.imageHeight, 0.0F, baseAd.getVideoUrl(),
            baseAd.getLandingUrl());
        if (nativeAd.getApiBaseAd().getVideoController() != null) {
            adInfo.videoController = nativeAd.getApiBaseAd().getVideoController();
        }
        final View splashView =
            new SplashAssistant(getContext(), adInfo, getSplashRootView(),
                (int) getSplashRootView().getContainerWidth(),
                (int) getSplashRootView().getContainerHeight()).createView();
        getAdContainerView().addView(splashView);
        final List<View> adViews = new ArrayList<>();
        AdStrategy strategy = getIntegrationHandler().strategy;
        if (CoreUtils.isNotEmpty(strategy) && CoreUtils.isNotEmpty(strategy.getAppId())) {
            final View deepLinkView = getDeepLinkView();
            deepLinkView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adViews.add(deepLinkView);
        }
        splashView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adViews.add(splashView);
        ExposureView exposureView =
            new ExposureView(getContext(), getSplashRootView(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onViewAttached() {
                if (baseAd != null) {
                    baseAd.bindAdViews(splashView, adViews,
                        materialClickPattern);
                }
            }

            @Override
            public void onViewExposed(View view) {
                if (!exposed) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdStrategy strategy =
                        getIntegrationHandler().strategy;
                    if (CoreUtils.isNotEmpty(strategy)) {
                        boolean useShakeStyle = false;
                        int maxSize = strategy.getMaxSize();
                        if (CoreUtils.isNotEmpty(strategy.getAppId())) {
                            useShakeStyle = true;
                            showDeepLinkTipsView(getContext(),
                                strategy.getBidFloor() == 2,
                                maxSize, strategy.getAppId());
                        }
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
                    getSplashRootView().addContainerView(adMarkView, APAdUIHelper.getAdMarkLayoutParams());
                    startTimer();
                    baseAd.markExposed();
                    exposed = true;
                    callbackAdExposure(
                        baseAd.adData, true);
                }
            }

            @Override
            public void onShowStateChanged(boolean show) {
                if (show) {
                    // Coming back after a click closes the splash
                    if (clicked) {
                        callbackAdClose(
                            baseAd.adData);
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
            public void onViewDetached() {
            }
        });
        exposureView.setShouldCheckExposureState(true);
        getSplashRootView().addView(exposureView);
        reportAdRender(getViewInfo());
    }

    @Override
    public String getSplashLargeImageUrl() {
        return CoreUtils.isNotEmpty(splashLargeImageUrl) ?
            splashLargeImageUrl :
            super.getSplashLargeImageUrl();
    }
}
