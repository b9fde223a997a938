package com.ap.android.trunk.sdk.ad.platform.adx;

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
import com.ap.android.trunk.sdk.ad.platform.adx.fit.AdxNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class AdxBannerAd extends AdBannerWrapBase {
    private AdxNative nativeAd;
    private ViewGroup bannerView;

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callback.onInitSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        String placementId = getIntegrationHandler().adConfig.placementId;
        String slotId = getIntegrationHandler().slotId;
        if (CoreUtils.isEmpty(slotId)) {
            callbackAdConstructObjectFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String integrationId = getIntegrationHandler().integrationId;
        nativeAd = new AdxNative(APAdType.BANNER, placementId, slotId, integrationId, new APNativeFitListener() {
            @Override
            public void onAdFilled(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativ.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill((APIBaseAD) nativ.getAdObject());
            }

            @Override
            public void onAdLoaded(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativ.getAdObject());
            }

            @Override
            public void onAdLoadFailed(APINativeBase nativ, String msg) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed((APIBaseAD) nativ.getAdObject(), msg, false);
            }

            @Override
            public void onAdRequestFailed(APINativeBase nativ, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed((APIBaseAD) nativ.getAdObject(), msg, true);
            }

            @Override
            public void onAdStartLoad(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) nativ.getAdObject());
                reportAdStartLoad((APIBaseAD) nativ.getAdObject());
            }
        });
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.BANNER);
        nativeAd.interactionListener = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                APIBaseAD ad = (APIBaseAD) nativ.getAdObject();
                callbackAdClicked(ad.adViewInfo);
            }

            @Override
            public void onAdExposed(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClosed() {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkBegin(APINativeBase nativ) {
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
                reportAdLanding(url, clickTrackerUrls);
            }

            @Override
            public void onLandingClosed(String url, List<String> closeTrackerUrls) {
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
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase nativ) {
                reportAdDownloadStart(nativ.trigger, nativ.adm);
            }

            @Override
            public void onDownloadFailed(String trigger, String adm) {
                reportAdDownloadFailed(trigger, adm);
            }

            @Override
            public void onDownloadPause(String trigger, String adm, double progress) {
                reportAdDownloadPause(trigger, adm, progress);
            }

            @Override
            public void onDownloadResume(String trigger, String adm, double progress) {
                reportAdDownloadResume(trigger, adm, progress);
            }

            @Override
            public void onDownloadComplete(String trigger, String adm) {
                reportAdDownloadComplete(trigger, adm);
            }

        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeAd.placementId = APConfigManager.getInstance().getAppConfig().getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.BANNER);
        nativeAd.loadAd();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        APIAD apiad = nativeAd.getNativeAd();
        if (apiad.isHtml()) {
            bannerView = getBannerHelper().createWebBanner(apiad.getHtml(), new WebViewSetup.MetricsCallback() {
                @Override
                public void onClick(ClickInfo clickInfo) {
                    nativeAd.getNativeAd().handleClick(clickInfo);
                }
            });
        } else if (apiad.image != null) {
            bannerView = getBannerHelper().createImageBanner(apiad.image, apiad.getMaterialWidth(),
                    apiad.getMaterialHeight(), apiad.getAdLogo(), getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerView));
        } else if (apiad.video != null) {
            bannerView = getBannerHelper().createVideoBanner(apiad.video, apiad.getMaterialWidth(),
                    apiad.getMaterialHeight(), apiad.getAdLogo(), getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerView));
        }
        if (bannerView != null) {
            nativeAd.registerViews(bannerView, null);
        }
        return bannerView;
    }

}
