/*
 * Banner adapter for DSP native ads. createNetworkAd builds a DspAPNative from the slot, placement
 * and app key and wires three listener sets: load lifecycle events go to fill, load and failure
 * callbacks; interactions such as clicks, deeplinks, landing pages and installs go to report
 * calls; download progress goes to download reports. loadNetworkAd needs the object built by
 * createNetworkAd. It refreshes the placement and config on it and then loads. getAdView, used
 * after loading, builds a web, image or video banner and binds the ad to it.
 */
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

import java.util.List;

public class DspBannerAd extends AdBannerWrapBase {
    /**
     * Set only by createNetworkAd. It stays null when the app key is empty, so loadNetworkAd and
     * getAdView require a successful construction first.
     */
    private DspAPNative nativeAd;
    /**
     * Holds the view most recently built by getAdView.
     */
    private ViewGroup bannerContainer;

    @Override
    public void initSdk(String appKey, String appId, AdInitCallback adInitCallback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // There is no external SDK to start here, so initialisation reports success right after
        // logging.
        adInitCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        String key = getIntegrationHandler().adConfig.appKey;
        String slotId = getIntegrationHandler().slotId;
        // An empty app key fails construction and leaves nativeAd unset.
        if (CoreUtils.isEmpty(key)) {
            callbackAdConstructObjectFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String placementId = getIntegrationHandler().adConfig.placementId;
        nativeAd = new DspAPNative(APAdType.BANNER, slotId, placementId, key, new APNativeFitListener() {
            @Override
            public void onFill(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // deepLinkTips is applied only when it is non-empty; otherwise the ad keeps its
                // own setting.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    ad.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill((APIBaseAD) ad.getAd());
            }

            @Override
            public void onLoadSuccess(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) ad.getAd());
            }

            @Override
            public void onRequestFailed(APINativeBase ad, String error) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                // Request failures pass false as the last flag, while load failures pass true,
                // which keeps the two stages apart.
                callbackAdRequestOrLoadFailed((APIBaseAD) ad.getAd(), error, false);
            }

            @Override
            public void onLoadFailed(APINativeBase ad, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed((APIBaseAD) ad.getAd(), error, true);
            }

            @Override
            public void onLoadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Serving is reported before the load start for the same ad.
                reportAdServe((APIBaseAD) ad.getAd());
                reportAdStartLoad((APIBaseAD) ad.getAd());
            }
        });
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        // Shown and closed events are only logged, and the present and dismiss screen hooks do
        // nothing. Clicks, deeplinks, landing pages and installs are forwarded.
        nativeAd.fitCallback = new NativeFitCallback() {

            public void onAdShown() {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClicked(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The click info comes from the underlying API ad rather than from the native
                // wrapper.
                callbackAdClicked(((APIBaseAD) ad.getAd()).clickInfo);
            }

            @Override
            public void onAdClosed() {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onDeeplinkBegin(APINativeBase ad) {
                // Deeplink begin is reported with the ad's landing URL, while the other deeplink
                // events pass the ad id through.
                reportAdDeeplinkBegin(((APIBaseAD) ad.getAd()).getLandingUrl());
            }

            public void onDeeplinkUnable(String adId) {
                reportAdDeeplinkUnable(adId);
            }

            public void onDeeplinkSuccess(String adId) {
                reportAdDeeplinkSuccess(adId);
            }

            public void onDeeplinkFailed(String adId) {
                reportAdDeeplinkFailed(adId);
            }

            public void onLanding(String adId, List<String> list) {
                reportAdLanding(adId, list);
            }

            public void onLandingPageClosed(String adId, List<String> list) {
                // The landing-page close goes through a callback rather than a report call, unlike
                // the other landing event.
                callbackAdCloseLandingPage(adId, list);
            }

            public void onInstallStart(String adId, String pkgName) {
                reportAdInstallStart(adId, pkgName);
            }

            public void onInstallComplete(String adId, String pkgName) {
                reportAdInstallComplete(adId, pkgName);
            }

            public void onPresentScreen() {
            }

            public void onDismissScreen() {
            }
        };
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase nativeAd) {
                // Download start reads the package name and download URL from the native ad. The
                // other download events pass their arguments through unchanged.
                reportAdDownloadStart(nativeAd.packageName, nativeAd.downloadUrl);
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
        // Placement, config and material style are set again just before loading, so values that
        // changed after construction are the ones used.
        nativeAd.placementId = getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        nativeAd.loadAd();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        APIAD ad = nativeAd.getNativeAd();
        // Web ads render their HTML in a web view. The metrics callback looks up the current
        // native ad when a click happens and passes it the click info.
        if (nativeAd.isWebAd()) {
            logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            bannerContainer = getBannerHelper().createWebAdView(nativeAd.getHtml(), new WebViewSetup.MetricsCallback() {
                @Override
                public void onMetrics(ClickInfo clickInfo) {
                    nativeAd.getNativeAd().handleClick(clickInfo);
                }
            });
        } else {
            // A loaded image bitmap takes precedence over video, and its own width and height size
            // the banner. The video banner is given 0 for both dimensions.
            if (ad.imageBitmap != null) {
                bannerContainer = getBannerHelper().createImageBanner(ad.imageBitmap, ad.imageBitmap.getWidth(), ad.imageBitmap.getHeight(), ad.logoBitmap, getBannerContainerWidth());
                // Rendering is reported for image and video banners but not for web banners.
                reportAdRender(getViewInfo(bannerContainer));
            } else if (ad.isVideoAd()) {
                bannerContainer = getBannerHelper().createVideoBanner(nativeAd.getVideoController().getVideoView(), 0, 0, ad.logoBitmap, getBannerContainerWidth());
                reportAdRender(getViewInfo(bannerContainer));
            }
        }
        // The ad is bound only when a container was built, so a null result skips binding.
        if (bannerContainer != null) {
            nativeAd.bindAdToView(bannerContainer, null);
        }
        return bannerContainer;
    }

}
