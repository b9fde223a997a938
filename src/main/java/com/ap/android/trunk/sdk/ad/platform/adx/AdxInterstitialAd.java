package com.ap.android.trunk.sdk.ad.platform.adx;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.ad.interstitial.InterstitialCallback;
import com.ap.android.trunk.sdk.ad.interstitial.NativeInterstitialDialog;
import com.ap.android.trunk.sdk.ad.interstitial.WebInterstitialDialog;
import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeFitCallback;
import com.ap.android.trunk.sdk.ad.platform.adx.fit.AdxNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class AdxInterstitialAd extends AdInterstitialWrapBase {
    private AdxNative nativeAd;
    private String adUnitId;
    private boolean ready, skipped;
    private final InterstitialCallback adListener = new InterstitialCallback() {
        @Override
        public void onShow(final View adContainer) {
            try {
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = adContainer.getWidth();
                        clickInfo.height = adContainer.getHeight();
                        clickInfo.offsetY = (int) adContainer.getY();
                        clickInfo.offsetX = (int) adContainer.getX();
                        nativeAd.getNativeAd().handleExposure(adContainer, clickInfo);
                        reportAdRender(clickInfo);
                        callbackAdExposure(clickInfo);
                        nativeAd.markExposed();
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onShowFailed(String reason) {
            callbackAdExposureFailed(reason);
        }

        @Override
        public void onClose(ClickInfo clickInfo) {
            callbackAdClose(clickInfo);
        }

        @Override
        public void onClick(ClickInfo clickInfo) {
            nativeAd.getNativeAd().handleClick(clickInfo);
        }

        @Override
        public void onRegisterViews(ViewGroup viewGroup, List<View> views) {
            nativeAd.registerViews(viewGroup, views);
        }
    };

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callback.onInitSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        adUnitId = getIntegrationHandler().slotId;
        String integrationId = getIntegrationHandler().integrationId;
        nativeAd = new AdxNative(APAdType.INTERSTITIAL, getPlacementId(), adUnitId, integrationId, new APNativeFitListener() {

            @Override
            public void onAdFilled(APINativeBase nativ) {
                ready = true;
                nativeAd = (AdxNative) nativ;
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativ.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(nativeAd.getNativeAd());
            }

            @Override
            public void onAdRequestFailed(APINativeBase nativ, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed(((AdxNative) nativ).getNativeAd(), msg, true);
            }

            @Override
            public void onAdStartLoad(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) nativ.getAdObject());
                reportAdStartLoad((APIBaseAD) nativ.getAdObject());
            }

            @Override
            public void onAdLoaded(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativ.getAdObject());
            }

            @Override
            public void onAdLoadFailed(APINativeBase nativ, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed(((AdxNative) nativ).getNativeAd(), msg, false);
            }
        });
        nativeAd.interactionListener = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase nativ) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) nativ.getAdObject()).adViewInfo);
            }

            @Override
            public void onAdExposed(APINativeBase nativ) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClosed() {
                callbackAdClose(null);
            }

            @Override
            public void onDeeplinkBegin(APINativeBase nativ) {
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(nativ.viewInfo);
            }

            @Override
            public void onDeeplinkUnable(String clickPosition) {
                reportAdDeeplinkUnable(clickPosition);
            }

            @Override
            public void onDeeplinkSuccess(String clickPosition) {
                reportAdDeeplinkSuccess(clickPosition);
            }

            @Override
            public void onDeeplinkFailed(String clickPosition) {
                reportAdDeeplinkFailed(clickPosition);
            }

            @Override
            public void onLandingOpened(String url, List<String> clickTrackerUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, clickTrackerUrls);
            }

            @Override
            public void onLandingClosed(String url, List<String> closeTrackerUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, closeTrackerUrls);
            }

            @Override
            public void onInstallStart(String trigger, String adm) {
                reportAdInstallStart(trigger, adm);
            }

            @Override
            public void onInstallComplete(String trigger, String adm) {
                reportAdInstallComplete(trigger, adm);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }
        };

        nativeAd.videoListener = new NativeAdListener() {
            @Override
            public void onVideoComplete(APINativeBase nativ) {
                callbackAdVideoComplete();
            }

            @Override
            public void onVideoError(APINativeBase nativ, String msg) {

            }

            @Override
            public void onVideoStart(APINativeBase nativ, ClickInfo clickInfo) {
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoPause(APINativeBase nativ, ClickInfo clickInfo, double progress) {
                if (skipped)
                    return;

                reportAdVideoPause(clickInfo, progress);
            }

            @Override
            public void onVideoResume(APINativeBase nativ, ClickInfo clickInfo, double progress) {
                reportAdVideoResume(clickInfo, progress);
            }

            @Override
            public void onVideoProgress(APINativeBase nativ, int currentPosition, int duration) {
                // report each configured percentage point when it is reached
                for (int point : videoPlayProgressReportPoints) {
                    int progressPoint = currentPosition - (int) (currentPosition * ((float) point / 100F));
                    if (progressPoint == duration) {
                        reportAdVideoProgress(null, duration);
                    }
                }
            }

            @Override
            public void onVideoSkip(APINativeBase nativ) {
                skipped = true;
                callbackAdVideoSkip();
            }

            @Override
            public void onVideoClose(APINativeBase nativ) {
                callbackAdClose(null);
            }
        };


        nativeAd.downloadListener = new NativeDownloadListener() {

            @Override
            public void onDownloadStart(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(nativ.trigger, nativ.adm);
            }

            @Override
            public void onDownloadFailed(String trigger, String adm) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(trigger, adm);
            }

            @Override
            public void onDownloadPause(String trigger, String adm, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadPause(trigger, adm, progress);
            }

            @Override
            public void onDownloadResume(String trigger, String adm, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(trigger, adm, progress);
            }

            @Override
            public void onDownloadComplete(String trigger, String adm) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(trigger, adm);
            }

        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (nativeAd != null) {
            nativeAd.placementId = APConfigManager.getInstance().getAppConfig().getPlacementId();
            nativeAd.adConfig = getIntegrationHandler().adConfig;
            nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.INTERSTITIAL);
            nativeAd.loadAd();
        }
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    @Override
    public void showNetworkAd() throws Exception {
        if (nativeAd.isVideoAd()) {
            nativeAd.markExposed();
            APIVideoADActivity.start(getContext()
                    , nativeAd
                    , adUnitId
                    , getPlacementId()
                    , true
                    , isMute());

            reportAdRender(getViewInfo(null));
            callbackAdExposure(nativeAd.getNativeAd().adViewInfo);
        } else {
            if (nativeAd.isWebAd()) {
                WebInterstitialDialog dialog = new WebInterstitialDialog(getActivity(), adUnitId, getPlacementId());
                dialog.show(nativeAd.getNativeAd().getHtml(), adListener);
            } else {
                NativeInterstitialDialog dialog = new NativeInterstitialDialog(getActivity(), getPlacementId(), adUnitId);
                NativeAdInfo nativeAdInfo = new NativeAdInfo(nativeAd.getTitle()
                        , nativeAd.getDescription()
                        , nativeAd.getIcon()
                        , nativeAd.getImage()
                        , nativeAd.getCallToAction()
                        , nativeAd.getAppName()
                        , 0F
                        , nativeAd.getNativeAd().getActionType()
                        , nativeAd.getAdMark());
                nativeAdInfo.videoController = nativeAd.getNativeAd().getVideoController();
                dialog.show(nativeAdInfo, adListener);
            }
        }
    }

    @Override
    public boolean isVideo() {
        return nativeAd != null && nativeAd.isVideoAd();
    }

}
