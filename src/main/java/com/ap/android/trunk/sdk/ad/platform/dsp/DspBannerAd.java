package com.ap.android.trunk.sdk.ad.platform.dsp;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.api.WebViewSetup;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeFitCallback;
import com.ap.android.trunk.sdk.ad.platform.dsp.fit.DspAPNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class DspBannerAd extends AdBannerWrapBase {
    private DspAPNative nativeAd;
    private ViewGroup bannerContainer;

    @Override
    public void initSdk(String appKey, String appId, AdInitCallback adInitCallback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adInitCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        String key = getIntegrationHandler().adKey;
        String slotId = getIntegrationHandler().slotConfig.slotId;
        if (CoreUtils.isEmpty(key)) {
            callbackAdConstructObjectFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String placementId = getIntegrationHandler().placementId;
        nativeAd = new DspAPNative(APAdType.BANNER, slotId, key, placementId, new APNativeFitListener() {
            @Override
            public void onFill(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    ad.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill((APIBaseAD) ad.getAdObject());
            }

            @Override
            public void onLoadSuccess(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) ad.getAdObject());
            }

            @Override
            public void onRequestFailed(APINativeBase ad, String error) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed((APIBaseAD) ad.getAdObject(), error, false);
            }

            @Override
            public void onLoadFailed(APINativeBase ad, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed((APIBaseAD) ad.getAdObject(), error, true);
            }

            @Override
            public void onStartLoad(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) ad.getAdObject());
                reportAdStartLoad((APIBaseAD) ad.getAdObject());
            }
        });
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.FULL);
        nativeAd.fitCallback = new NativeFitCallback() {

            @Override
            public void onAdShown() {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClicked(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) ad.getAdObject()).trackingInfo);
            }

            @Override
            public void onAdClosed(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkBegin(APINativeBase ad) {
                reportAdDeeplinkBegin(ad.adId);
            }

            @Override
            public void onDeeplinkUnable(String adId) {
                reportAdDeeplinkUnable(adId);
            }

            @Override
            public void onDeeplinkSuccess(String adId) {
                reportAdDeeplinkSuccess(adId);
            }

            @Override
            public void onDeeplinkFailed(String adId) {
                reportAdDeeplinkFailed(adId);
            }

            @Override
            public void onLanding(String adId, List<String> list) {
                reportAdLanding(adId, list);
            }

            @Override
            public void onLandingPageClosed(String adId, List<String> list) {
                callbackAdCloseLandingPage(adId, list);
            }

            @Override
            public void onInstallStart(String adId, String pkgName) {
                reportAdInstallStart(adId, pkgName);
            }

            @Override
            public void onInstallComplete(String adId, String pkgName) {
                reportAdInstallComplete(adId, pkgName);
            }

            @Override
            public void onPresentScreen() {
            }

            @Override
            public void onDismissScreen() {
            }
        };
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase nativeAd) {
                reportAdDownloadStart(nativeAd.appName, nativeAd.downloadId);
            }

            @Override
            public void onDownloadFailed(String appName, String adId) {
                reportAdDownloadFailed(appName, adId);
            }

            @Override
            public void onDownloadPause(String appName, String adId, double downloadRatio) {
                reportAdDownloadPause(appName, adId, downloadRatio);
            }

            @Override
            public void onDownloadResume(String appName, String adId, double downloadRatio) {
                reportAdDownloadResume(appName, adId, downloadRatio);
            }

            @Override
            public void onDownloadComplete(String appName, String adId) {
                reportAdDownloadComplete(appName, adId);
            }
        };

    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeAd.nativeSetting = APConfigManager.getInstance().getCommonConfig().getNativeSetting();
        nativeAd.slotConfig = getIntegrationHandler().slotConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.FULL);
        nativeAd.load();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        APIAD ad = nativeAd.getApiAd();
        if (ad.isHtml()) {
            logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            bannerContainer = getBannerHelper().createWebBanner(ad.getHtml(), new WebViewSetup.MetricsCallback() {
                @Override
                public void onMetrics(ClickInfo clickInfo) {
                    nativeAd.getApiAd().updateClickInfo(clickInfo);
                }
            });
        } else {
            if (ad.imageMaterial != null) {
                bannerContainer = getBannerHelper().createImageBanner(ad.imageMaterial, ad.getMaterialWidth(), ad.getMaterialHeight(), ad.getAdMark(), getBannerContainerWidth());
                reportAdRender(getViewInfo(bannerContainer));
            } else if (ad.videoMaterial != null) {
                bannerContainer = getBannerHelper().createVideoBanner(ad.videoMaterial, ad.getMaterialWidth(), ad.getMaterialHeight(), ad.getAdMark(), getBannerContainerWidth());
                reportAdRender(getViewInfo(bannerContainer));
            }
        }
        if (bannerContainer != null) {
            nativeAd.bindView(bannerContainer, null);
        }
        return bannerContainer;
    }

}
