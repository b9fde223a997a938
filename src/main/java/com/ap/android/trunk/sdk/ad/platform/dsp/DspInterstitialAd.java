package com.ap.android.trunk.sdk.ad.platform.dsp;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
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
import com.ap.android.trunk.sdk.ad.platform.dsp.fit.DspAPNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class DspInterstitialAd extends AdInterstitialWrapBase {
    private DspAPNative nativeAd;
    private String placementId;
    private String slotId;
    private boolean isLoaded;
    private boolean isSkipped;

    @Override
    public void initSdk(String sdkKey, String secret, AdInitCallback callback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callback.onInitFinished();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        placementId = getIntegrationHandler().placementId;
        slotId = getIntegrationHandler().slotConfig.slotId;
        String appSecret = getIntegrationHandler().appSecret;

        nativeAd = new DspAPNative(APAdType.INTERSTITIAL, slotId, placementId, appSecret,
                new APNativeFitListener() {
                    @Override
                    public void onFill(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));

                        isLoaded = true;
                        nativeAd = (DspAPNative) ad;
                        if (CoreUtils.isNotEmpty(deepLinkTips)) {
                            ad.setDeepLinkTips(deepLinkTips);
                        }
                        callbackAdFill(nativeAd.getApiAd());
                    }

                    @Override
                    public void onRequestFailed(APINativeBase ad, String msg) {
                        logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        DspAPNative nativeAd = (DspAPNative) ad;
                        callbackAdRequestOrLoadFailed(nativeAd.getApiAd(), msg, true);
                    }

                    @Override
                    public void onLoadStart(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        reportAdServe((APIBaseAD) ad.getRawAd());
                        reportAdStartLoad((APIBaseAD) ad.getRawAd());
                    }

                    @Override
                    public void onLoadSuccess(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        callbackAdLoadSuccess((APIBaseAD) ad.getRawAd());
                    }

                    @Override
                    public void onLoadFailed(APINativeBase ad, String msg) {
                        logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        DspAPNative nativeAd = (DspAPNative) ad;
                        callbackAdRequestOrLoadFailed(nativeAd.getApiAd(), msg, false);
                    }
                });
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onClick(APINativeBase ad) {
                callbackAdClicked(((APIBaseAD) ad.getRawAd()).clickInfo);
            }

            @Override
            public void onExposure(APINativeBase ad) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onClose() {
                callbackAdClose(null);
            }

            @Override
            public void onDeeplinkBegin(APINativeBase ad) {
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(ad.deeplinkInfo);
            }

            @Override
            public void onDeeplinkUnable(String err) {
                reportAdDeeplinkUnable(err);
            }

            @Override
            public void onDeeplinkSuccess(String landPageUrl) {
                reportAdDeeplinkSuccess(landPageUrl);
            }

            @Override
            public void onDeeplinkFailed(String err) {
                reportAdDeeplinkFailed(err);
            }

            @Override
            public void onLandingPageOpen(String openReason, List<String> reportUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(openReason, reportUrls);
            }

            @Override
            public void onLandingPageClose(String closeReason, List<String> reportUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(closeReason, reportUrls);
            }

            @Override
            public void onInstallStart(String pkg, String appName) {
                reportAdInstallStart(pkg, appName);
            }

            @Override
            public void onInstallComplete(String pkg, String appName) {
                reportAdInstallComplete(pkg, appName);
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onStopped() {

            }
        };

        nativeAd.videoListener = new NativeAdListener() {

            @Override
            public void onVideoShowFailed(APINativeBase ad, String msg) {
            }

            @Override
            public void onVideoComplete(APINativeBase ad) {
                callbackAdVideoComplete();
            }

            @Override
            public void onVideoStart(APINativeBase ad, ClickInfo clickInfo) {
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoPause(APINativeBase ad, ClickInfo clickInfo, double current) {
                // Pauses caused by skipping are not reported
                if (isSkipped) {
                    return;
                }
                reportAdVideoPause(clickInfo, current);
            }

            @Override
            public void onVideoResume(APINativeBase ad, ClickInfo clickInfo, double current) {
                reportAdVideoResume(clickInfo, current);
            }

            @Override
            public void onVideoProgress(APINativeBase ad, int total, int current) {
                // Reports progress when current matches one of the configured percentage points
                for (int reportPoint : videoPlayProgressReportPoints) {
                    int progress = (total - (int) (total * (reportPoint / 100f)));
                    if (progress == current) {
                        reportAdVideoProgress(null, current);
                    }
                }
            }

            @Override
            public void onVideoSkip(APINativeBase ad) {
                isSkipped = true;
                callbackAdVideoSkip();
            }

            @Override
            public void onVideoClose(APINativeBase ad) {
                callbackAdClose(null);
            }

        };

        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(ad.packageName, ad.appName);
            }

            @Override
            public void onDownloadFailed(String pkg, String appName) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(pkg, appName);
            }

            @Override
            public void onDownloadPause(String pkg, String appName, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadPause(pkg, appName, progress);
            }

            @Override
            public void onDownloadResume(String pkg, String appName, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(pkg, appName, progress);
            }

            @Override
            public void onDownloadComplete(String pkg, String appName) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(pkg, appName);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeAd.adSetting = APConfigManager.getInstance().getAdConfig().getAdSetting();
        nativeAd.slotConfig = getIntegrationHandler().slotConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.INTERSTITIAL);
        nativeAd.load();
    }


    @Override
    public boolean realIsReady() {
        return isLoaded;
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        if (nativeAd.isVideoAd()) {
            nativeAd.markExposed();
            APIVideoADActivity.start(getContext(), nativeAd, placementId, slotId, true, isMute());

            reportAdRender(getViewInfo(null));
            callbackAdExposure(nativeAd.getApiAd().clickInfo);
        } else if (nativeAd.isWebAd()) {
            new WebInterstitialDialog(getActivity(), placementId, slotId).show(nativeAd.getApiAd().getWebContent(), exposureListener);
        } else {
            NativeAdInfo nativeAdInfo = new NativeAdInfo(nativeAd.getTitle(), nativeAd.getDesc(),
                    nativeAd.getIconUrl(), nativeAd.getImageUrl(), nativeAd.getBrandName(), nativeAd.getAdSource(),0F,
                    nativeAd.getApiAd().getMaterialUrl(), nativeAd.getActionText());
            nativeAdInfo.videoController = nativeAd.getApiAd().getVideoController();
            new NativeInterstitialDialog(getActivity(), slotId, placementId).show(nativeAdInfo, exposureListener);
        }
    }

    private final InterstitialCallback exposureListener = new InterstitialCallback() {
        @Override
        public void onExposure(final View container) {
            try {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = container.getWidth();
                        clickInfo.height = container.getHeight();
                        clickInfo.offsetY = (int) container.getY();
                        clickInfo.offsetX = (int) container.getX();

                        nativeAd.getApiAd().recordExposure(container, clickInfo);
                        reportAdRender(clickInfo);
                        callbackAdExposure(clickInfo);
                        nativeAd.markExposed();
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void onExposureFailed(String msg) {
            callbackAdExposureFailed(msg);
        }

        @Override
        public void onClose(ClickInfo clickInfo) {
            callbackAdClose(clickInfo);
        }

        @Override
        public void onClick(ClickInfo clickInfo) {
            if (nativeAd != null) {
                nativeAd.getApiAd().handleClick(clickInfo);
            }
        }

        @Override
        public void bindViews(ViewGroup viewGroup, List<View> views) {
            if (nativeAd != null) {
                nativeAd.bindAdToView(viewGroup, views);
            }
        }


    };

    @Override
    public boolean isVideo() {
        if (nativeAd != null) {
            return nativeAd.isVideoAd();
        }
        return false;
    }


}
