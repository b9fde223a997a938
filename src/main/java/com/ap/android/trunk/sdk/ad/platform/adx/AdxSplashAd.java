package com.ap.android.trunk.sdk.ad.platform.adx;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.splash.SplashAssistant;
import com.ap.android.trunk.sdk.ad.api.splash.SplashShakeHint;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.bean.AdSize;
import com.ap.android.trunk.sdk.ad.model.AdResponse;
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
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.ArrayList;
import java.util.List;

public class AdxSplashAd extends AdSplashWrapBase {
    private boolean exposed;
    private boolean clicked;
    private String splashLargeImageUrl;
    private String adSlotId;
    private APIBaseAD.MaterialClickPatterns materialClickPattern;
    private AdxNative adxNative;
    private SplashShakeHint splashWrapper;

    @Override
    public void initSdk(final String adPlatform, String sdkInfo, com.ap.android.trunk.sdk.ad.base.InitCallback pushEventInitCallback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        pushEventInitCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(final com.ap.android.trunk.sdk.ad.base.LoadAdCallback pushEventLoadAdCallback) throws Exception {
        adSlotId = getIntegrationHandler().slotId;
        String appId = getIntegrationHandler().appId;
        adxNative = new AdxNative(APAdType.SPLASH, getPlacementId(), adSlotId, appId, new APNativeFitListener() {
            @Override
            public void onAdLoadSuccess(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) ad.getAdObject());
            }

            @Override
            public void onAdLoadFailed(APINativeBase ad, String errorMsg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                callbackAdRequestOrLoadFailed(((AdxNative) ad).getApiAd(), errorMsg, false);
            }

            @Override
            public void onAdRequestFailed(APINativeBase ad, String errorMsg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                callbackAdRequestOrLoadFailed(((AdxNative) ad).getApiAd(), errorMsg, true);
            }

            @Override
            public void onAdLoadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) ad.getAdObject());
                reportAdStartLoad((APIBaseAD) ad.getAdObject());
            }

            @Override
            public void onAdFill(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                adxNative = (AdxNative) ad;
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    ad.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(adxNative.getApiAd());
            }
        });
        adxNative.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClick(APINativeBase ad) {
                clicked = true;
                APIBaseAD apiBaseAd = (APIBaseAD) ad.getAdObject();
                callbackAdClickedAndReportClickType(apiBaseAd.adInfo, apiBaseAd.getClickInfo().clickType);
                getSplashRootView();
                SplashAdView.stopSplash(splashWrapper);
            }

            @Override
            public void onAdShow(APINativeBase ad) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkUnable(String instructionsUrl) {
                reportAdDeeplinkUnable(instructionsUrl);
            }

            @Override
            public void onDeeplinkSuccess(String instructionsUrl) {
                reportAdDeeplinkSuccess(instructionsUrl);
            }

            @Override
            public void onDeeplinkFailed(String instructionsUrl) {
                reportAdDeeplinkFailed(instructionsUrl);
            }

            @Override
            public void onLandingPageOpen(String adUnitId, List<String> openLinks) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(adUnitId, openLinks);
            }

            @Override
            public void onLandingPageClose(String adUnitId, List<String> closeLinks) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(adUnitId, closeLinks);
            }

            @Override
            public void onInstallStart(String beginDownloadUrl, String extraMsg) {
                reportAdInstallStart(beginDownloadUrl, extraMsg);
            }

            @Override
            public void onInstallComplete(String finishDownloadUrl, String downloadFileInfo) {
                reportAdInstallComplete(finishDownloadUrl, downloadFileInfo);
            }

            @Override
            public void onDeeplinkBegin(APINativeBase ad) {
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(ad.deeplinkUrl);
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdClose() {
                callbackAdClose(null);
            }
        };
        adxNative.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                reportAdDownloadStart(ad.downloadUrl, ad.packageName);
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
        super.onSplashTickSkip();
        callbackAdClose(adxNative.getApiAd().adInfo);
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
        adxNative.placementId = APConfigManager.getInstance().getAdConfig().getPlacementId();
        adxNative.adConfig = getIntegrationHandler().config;
        adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.SPLASH);
        adxNative.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        if (!AdStateManager.containsId(getPlacementId()) && CoreUtils.isNotEmpty(getIntegrationHandler().adSourceInfo)) {
            int clickPattern = getIntegrationHandler().adSourceInfo.getClickPattern();
            materialClickPattern = clickPattern == 2 ? APIBaseAD.MaterialClickPatterns.BUTTON_ONLY
                    : (clickPattern == 3 ? APIBaseAD.MaterialClickPatterns.IMAGE_ONLY : APIBaseAD.MaterialClickPatterns.DEFAULT);
        } else {
            materialClickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
        }
        renderSplashView();
    }

    @Override
    public View getAdView() throws Exception {
        try {
            if (!AdStateManager.containsId(getPlacementId()) && CoreUtils.isNotEmpty(getIntegrationHandler().adSourceInfo)) {
                int clickPattern = getIntegrationHandler().adSourceInfo.getClickPattern();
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
        NativeAdInfo adInfo = new NativeAdInfo(adxNative.getTitle(),
                adxNative.getDescription(), adxNative.getIconUrl(), adxNative.getImageUrl(),
                adxNative.getVideoUrl(), adxNative.getActionText(), 0f,
                adxNative.getAdMark(), adxNative.getDeepLink());
        adInfo.extraInfo = adxNative.getApiAd().getExtraInfo();
        final View splashView = new SplashAssistant(getContext(), adInfo, getSplashRootView(),
                (int) getSplashRootView().getContainerWidth(), (int) getSplashRootView().getContainerHeight()).createView();
        getAdContainerView().addView(splashView);
        final List<View> clickViews = new ArrayList<>();
        AdResponse curAdInfo = getIntegrationHandler().adSourceInfo;
        if (CoreUtils.isNotEmpty(curAdInfo) && CoreUtils.isNotEmpty(curAdInfo.getDeepLinkTips())) {
            View tipsView = getDeepLinkView();
            tipsView.setTag(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            clickViews.add(tipsView);
        }
        splashView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        clickViews.add(splashView);
        ExposureView exposureView = new ExposureView(getContext(), getSplashRootView(),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onViewDetached() {
            }

            @Override
            public void onViewAttached() {
                if (adxNative != null) {
                    adxNative.getApiAd().registerViewForInteraction(splashView, clickViews, materialClickPattern);
                }
            }

            @Override
            public void onVisibilityChanged(boolean isShow) {
                if (isShow) {
                    // returning after a click closes the splash instead of resuming the countdown
                    if (clicked) {
                        callbackAdClose(adxNative.getApiAd().adInfo);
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
            public void onViewShown(View exposureView) {
                if (!exposed) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    AdResponse adSourceInfo = getIntegrationHandler().adSourceInfo;
                    if (CoreUtils.isNotEmpty(adSourceInfo)) {
                        int timeout = adSourceInfo.getTipsTimeout();
                        boolean isShowTipsWhenGuidanceNotExposed = false;
                        if (CoreUtils.isNotEmpty(adSourceInfo.getDeepLinkTips())) {
                            isShowTipsWhenGuidanceNotExposed = true;
                            showDeepLinkTipsView(getContext(), adSourceInfo.getDeepLinkTipsStyle() == 2, timeout, adSourceInfo.getDeepLinkTips());
                        }
                        if (adSourceInfo.isShakeEnabled()) {
                            AdSize adSize = new AdSize();
                            adSize.width = adSourceInfo.getShakeWidth();
                            adSize.scale = adSourceInfo.getShakeScale();
                            adSize.height = adSourceInfo.getShakeHeight();
                            splashWrapper =
                                    new SplashShakeHint(getSplashRootView().getSplashContainer(), adxNative.getApiAd());
                            getSplashRootView();
                            SplashAdView.startSplash(splashWrapper, adSize, isShowTipsWhenGuidanceNotExposed, timeout);
                        }
                    }
                    View adMarkView = APAdUIHelper.createAdMarkView(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    getSplashRootView().addAdMarkView(adMarkView, APAdUIHelper.getAdMarkLayoutParams());
                    startTimer();
                    adxNative.reportExposure();
                    callbackAdExposure(getViewInfo(), true);
                }
            }
        });
        exposureView.setShouldCheckExposureState(true);
        getSplashRootView().addView(exposureView);
        reportAdRender(getViewInfo(splashView));
    }

    @Override
    public String getSplashLargeImageUrl() {
        if (CoreUtils.isNotEmpty(splashLargeImageUrl)) {
            return splashLargeImageUrl;
        }
        return super.getSplashLargeImageUrl();
    }
}
