package com.ap.android.trunk.sdk.ad.platform.adx;

import android.view.View;

import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.annotation.AdComponentMarker;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeFitCallback;
import com.ap.android.trunk.sdk.ad.platform.adx.fit.AdxNative;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.List;

@AdComponentMarker
public class AdxNativeWrapper extends AdNativeWrapBase {
    private String integrationId;
    private AdxNative adxNative;

    @Override
    public void initSdk(String placementId, String appKey, AdInitCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        integrationId = getIntegrationHandler().integrationId;
        final String adSlotId = getIntegrationHandler().slotId;
        adxNative = new AdxNative(APAdType.NATIVE, getPlacementId(), integrationId, adSlotId, new APNativeFitListener() {
            @Override
            public void onFill(APINativeBase nativeBase) {
                AdxNative filledNative = (AdxNative) nativeBase;
                adxNative = filledNative;
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativeBase.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(filledNative.getNativeAd());
            }

            @Override
            public void onRequestFailed(APINativeBase nativeBase, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed(((AdxNative) nativeBase).getNativeAd(), error, false);
            }

            @Override
            public void onLoadStart(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) nativeBase.getAdObject());
                reportAdStartLoad(((APIBaseAD) nativeBase.getAdObject()));
            }

            @Override
            public void onLoadFailed(APINativeBase nativeBase, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed(((AdxNative) nativeBase).getNativeAd(), error, false);
            }

            @Override
            public void onLoadSuccess(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativeBase.getAdObject());
            }
        });
        adxNative.interactionListener = new NativeFitCallback() {
            @Override
            public void onClicked(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) nativeBase.getAdObject()).trackingInfo);
            }

            @Override
            public void onDeeplinkUnable(final String deeplink) {
                reportAdDeeplinkUnable(deeplink);
            }

            @Override
            public void onExposed(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdExposure(((APIBaseAD) nativeBase.getAdObject()).trackingInfo);
            }

            @Override
            public void onDeeplinkSuccess(String deeplink) {
                reportAdDeeplinkSuccess(deeplink);
            }

            @Override
            public void onDeeplinkFailed(String deeplink) {
                reportAdDeeplinkFailed(deeplink);
            }

            @Override
            public void onDeeplinkBegin(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(nativeBase.deeplinkUrl);
            }

            @Override
            public void onLandingPageOpened(String url, List<String> trackUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, trackUrls);
            }

            @Override
            public void onLandingPageClosed(String url, List<String> trackUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, trackUrls);
            }

            @Override
            public void onInstallStart(String packageName, String url) {
                reportAdInstallStart(packageName, url);
            }

            @Override
            public void onInstallComplete(String packageName, String url) {
                reportAdInstallComplete(packageName, url);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdDismiss() {

            }
        };
        adxNative.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadFailed(final String packageName, final String url) {
                reportAdDownloadFailed(packageName, url);
            }

            @Override
            public void onDownloadStart(APINativeBase nativeBase) {
                reportAdDownloadStart(nativeBase.downloadUrl, nativeBase.downloadPackage);
            }

            @Override
            public void onDownloadPause(final String packageName, final String url, final double progress) {
                reportAdDownloadPause(packageName, url, progress);
            }

            @Override
            public void onDownloadResume(final String packageName, final String url, final double progress) {
                reportAdDownloadResume(packageName, url, progress);
            }

            @Override
            public void onDownloadComplete(final String packageName, final String url) {
                reportAdDownloadComplete(packageName, url);
            }
        };
        adxNative.videoListener = new NativeAdListener() {
            @Override
            public void onVideoLoaded(APINativeBase baseANCommon) {

            }

            @Override
            public void onVideoShowFailed(APINativeBase baseANCommon, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdVideoShowFailed(error);
            }

            @Override
            public void onVideoComplete(APINativeBase baseANCommon) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoComplete(((APIAD) baseANCommon.getAdObject()).trackingInfo);
            }

            @Override
            public void onVideoStart(APINativeBase baseANCommon, ClickInfo clickInfo) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoPause(APINativeBase baseANCommon, ClickInfo clickInfo, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoPause(clickInfo, progress);
            }

            @Override
            public void onVideoContinuePlay(APINativeBase baseANCommon, ClickInfo clickInfo, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoContinuePlay(clickInfo, progress);
            }

            @Override
            public void onVideoReplay(APINativeBase baseANCommon) {

            }

            @Override
            public void onVideoProgress(APINativeBase baseANCommon, int duration, int remaining) {
                // report progress whenever the remaining time hits one of the configured percentage points
                for (Integer videoPlayProgressReportPoint : videoPlayProgressReportPoints) {
                    if (duration - (int) (duration * (videoPlayProgressReportPoint / 100f)) == remaining) {
                        reportAdVideoProgress(null, remaining);
                    }
                }
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (adxNative != null) {
            adxNative.placementId = APConfigManager.getInstance().getSdkConfig().getNativePlacementId();
            adxNative.adConfig = getIntegrationHandler().integrationConfig;
            adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.DEFAULT);
            adxNative.load();
        }
    }

    @Override
    public String realGetIconUrl() throws Exception {
        return adxNative.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return adxNative.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return adxNative.getDesc();
    }

    @Override
    public String realGetTitle() throws Exception {
        return adxNative.getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return adxNative.getActionText();
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        return adxNative.getVideoController();
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return adxNative.isVideoAd();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer adViewContainer, List<View> clickableViews) throws Exception {
        doReportRender(adViewContainer);
        adxNative.bindAdToView(adViewContainer, clickableViews);
    }
}
