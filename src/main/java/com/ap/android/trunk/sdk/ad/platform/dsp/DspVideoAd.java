package com.ap.android.trunk.sdk.ad.platform.dsp;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeAdListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeDownloadListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.NativeFitCallback;
import com.ap.android.trunk.sdk.ad.platform.dsp.fit.DspAPNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class DspVideoAd extends AdVideoWrapBase {

    private DspAPNative nativeAd;
    private String appKey;
    private String slotId;
    private boolean videoReady;

    @Override
    public void initSdk(String mediaIdKey, String mediaIdValue, AdInitCallback initCallback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        initCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        String slotType = APAdType.VIDEO;
        appKey = getIntegrationHandler().appKey;
        String adSlotId = getIntegrationHandler().slotConfig.slotId;
        String uuid = getIntegrationHandler().uuid;

        nativeAd = new DspAPNative(slotType, adSlotId, appKey, uuid, new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) adObject.getAdObject());
            }

            @Override
            public void onFilled(APINativeBase adObject) {
                if (adObject.isAdValid()) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    videoReady = true;
                    slotId = adSlotId;
                    if (CoreUtils.isNotEmpty(deepLinkTips)) {
                        adObject.setDeepLinkTips(deepLinkTips);
                    }
                    callbackAdFill(((DspAPNative) adObject).getBaseAd());
                    return;
                }
                logW(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                callbackAdRequestOrLoadFailed(((DspAPNative) adObject).getBaseAd(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            }

            @Override
            public void onLoadStart(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) adObject.getAdObject());
                reportAdStartLoad((APIBaseAD) adObject.getAdObject());
            }

            @Override
            public void onRequestFailed(APINativeBase adObject, String errorString) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorString);
                callbackAdRequestOrLoadFailed(((DspAPNative) adObject).getBaseAd(), errorString, true);
            }

            @Override
            public void onLoadFailed(APINativeBase baseAd, String errorString) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorString);
                callbackAdRequestOrLoadFailed(((DspAPNative) baseAd).getBaseAd(), errorString, false);
            }
        }
        );
        nativeAd.nativeFitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                callbackAdClicked(((APIBaseAD) adObject.getAdObject()).clickData);
            }

            @Override
            public void onAdExposed(APINativeBase adObject) {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onLandingPageOpen(String deeplink, List<String> landingPages) {
                callbackAdOpenLandingPage(deeplink, landingPages);
            }

            @Override
            public void onLandingPageClose(String deeplink, List<String> landingPages) {
                callbackAdCloseLandingPage(deeplink, landingPages);
            }

            @Override
            public void onInstallStart(String adVendor, String ad3rdPlatformResp) {
                reportAdInstallStart(adVendor, ad3rdPlatformResp);
            }

            @Override
            public void onInstallComplete(String adVendor, String ad3rdPlatformResp) {
                reportAdInstallComplete(adVendor, ad3rdPlatformResp);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onDeeplinkBegin(APINativeBase adObject) {
                reportAdDeeplinkBegin(adObject.adVendor);
            }

            @Override
            public void onDeeplinkUnable(String adVendor) {
                reportAdDeeplinkUnable(adVendor);
            }

            @Override
            public void onDeeplinkSuccess(String adVendor) {
                reportAdDeeplinkSuccess(adVendor);
            }

            @Override
            public void onDeeplinkFailed(String adVendor) {
                reportAdDeeplinkFailed(adVendor);
            }
        };
        nativeAd.videoListener = new NativeAdListener() {
            @Override
            public void onVideoStart(APINativeBase adObject, ClickInfo clickInfo) {
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoComplete(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + adObject);
                callbackAdVideoComplete(null);
            }

            @Override
            public void onVideoError(APINativeBase adObject, String errorString) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorString);
            }

            @Override
            public void onVideoPause(APINativeBase adObject, ClickInfo clickPoint, double position) {
                reportAdVideoPause(clickPoint, position);
            }

            @Override
            public void onVideoResume(APINativeBase adObject, ClickInfo clickPoint, double position) {
                reportAdVideoResume(clickPoint, position);
            }

            @Override
            public void onVideoProgress(APINativeBase adObject, int totalTime, int remaindTime) {
                // report once the remaining time reaches one of the configured percentage points
                for (int checkPoint : videoPlayProgressReportPoints) {
                    if ((totalTime - (int) (totalTime * (checkPoint / 100f))) == remaindTime) {
                        reportAdVideoProgress(null, remaindTime);
                    }
                }
            }

            @Override
            public void onVideoClose(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                callbackAdClose(null);
            }

            @Override
            public void onVideoReady(APINativeBase adObject) {

            }
        };
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase adObject) {
                reportAdDownloadStart(adObject.platformResponse, adObject.urlOrPackage);
            }

            @Override
            public void onDownloadFailed(String ad3rdPlatformResp, String urlOrPkg) {
                reportAdDownloadFailed(ad3rdPlatformResp, urlOrPkg);
            }

            @Override
            public void onDownloadPause(String ad3rdPlatformResp, String urlOrPkg, double progress) {
                reportAdDownloadPause(ad3rdPlatformResp, urlOrPkg, progress);
            }

            @Override
            public void onDownloadResume(String ad3rdPlatformResp, String urlOrPkg, double progress) {
                reportAdDownloadResume(ad3rdPlatformResp, urlOrPkg, progress);
            }

            @Override
            public void onDownloadComplete(String ad3rdPlatformResp, String urlOrPkg) {
                reportAdDownloadComplete(ad3rdPlatformResp, urlOrPkg);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeAd.nativeConfig = APConfigManager.getInstance().getAdConfig().getNativeConfig();
        nativeAd.slotConfig = getIntegrationHandler().slotConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.VIDEO);
        nativeAd.load();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        if (nativeAd != null) {
            nativeAd.prepareShow();
            APIVideoADActivity.start(getContext(), nativeAd, appKey, slotId, false, isMute());
            reportAdRender(null);
            callbackAdExposure(null);
        }
    }
    @Override
    public boolean realIsReady() {
        return videoReady;
    }
}
