/*
 * Adapts an AdxNative ad to the banner wrapper base class. createNetworkAd builds the AdxNative
 * and attaches listeners that pass fill, load and failure events to the base callbacks, and click,
 * deeplink, landing, install and download events to the reporting methods. loadNetworkAd then
 * copies the current placement and config onto that object and starts loading. getAdView builds a
 * web, image or video banner from the loaded material and binds the ad to it. Both later methods
 * dereference nativeAd without a null check, so createNetworkAd must have run and assigned it
 * first.
 */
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

import java.util.List;

public class AdxBannerAd extends AdBannerWrapBase {
    /**
     * Assigned only by createNetworkAd, and only when the slot id is non-empty; loadNetworkAd and
     * getAdView use it unguarded.
     */
    private AdxNative nativeAd;
    /**
     * Holds the view built by getAdView, which is bound to nativeAd and returned to the caller.
     */
    private ViewGroup bannerView;

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        String placementId = getIntegrationHandler().adConfig.placementId;
        String slotId = getIntegrationHandler().slotId;
        // An empty slot id reports a construction failure and returns before nativeAd is assigned,
        // so no listeners are attached either.
        if (CoreUtils.isEmpty(slotId)) {
            callbackAdConstructObjectFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String integrationId = getIntegrationHandler().adConfig.integrationId;
        // The placement id passed here comes from adConfig, but loadNetworkAd later overwrites it
        // with getPlacementId().
        nativeAd = new AdxNative(APAdType.BANNER, slotId, placementId, integrationId, new APNativeFitListener() {
            @Override
            public void onFill(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The tips are set before the fill callback, so the ad already carries them when
                // the base class handles the fill.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativ.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill((APIBaseAD) nativ.getAd());
            }

            @Override
            public void onLoadSuccess(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativ.getAd());
            }

            @Override
            public void onLoadFailed(APINativeBase nativ, String msg) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // The third argument is false for a material load failure and true for a request
                // failure below.
                callbackAdRequestOrLoadFailed((APIBaseAD) nativ.getAd(), msg, false);
            }

            @Override
            public void onRequestFailed(APINativeBase nativ, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed((APIBaseAD) nativ.getAd(), msg, true);
            }

            @Override
            public void onLoadStart(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A load start is reported twice in order: first as a serve, then as a start of
                // loading.
                reportAdServe((APIBaseAD) nativ.getAd());
                reportAdStartLoad((APIBaseAD) nativ.getAd());
            }
        });
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        // Clicks are forwarded with the click geometry stored on the ad. Exposure and close are
        // only logged here; rendering is reported from getAdView instead.
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                APIBaseAD ad = (APIBaseAD) nativ.getAd();
                callbackAdClicked(ad.clickInfo);
            }

            @Override
            public void onAdExposed(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClosed() {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onDeeplinkBegin(APINativeBase nativ) {
                reportAdDeeplinkBegin(((APIBaseAD) nativ.getAd()).getLandingUrl());
            }

            public void onDeeplinkUnable(String clickPosition) {
                reportAdDeeplinkUnable(clickPosition);
            }

            public void onDeeplinkSuccess(String clickPosition) {
                reportAdDeeplinkSuccess(clickPosition);
            }

            public void onDeeplinkFailed(String clickPosition) {
                reportAdDeeplinkFailed(clickPosition);
            }

            // Opening a landing page goes to a report method, while closing it goes through the
            // base callback.
            public void onLandingOpened(String url, List<String> clickTrackerUrls) {
                reportAdLanding(url, clickTrackerUrls);
            }

            public void onLandingClosed(String url, List<String> closeTrackerUrls) {
                callbackAdCloseLandingPage(url, closeTrackerUrls);
            }

            public void onInstallStart(String trigger, String adm) {
                reportAdInstallStart(trigger, adm);
            }

            public void onInstallComplete(String trigger, String adm) {
                reportAdInstallComplete(trigger, adm);
            }

            // Pause and resume need no handling for banners.
            public void onPause() {

            }

            public void onResume() {

            }
        };
        // Each download event is forwarded unchanged; the start event takes the package name and
        // URL from the native object.
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase nativ) {
                reportAdDownloadStart(nativ.packageName, nativ.downloadUrl);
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
        // Placement and config are re-read at load time, so any change made to the integration
        // handler after construction takes effect here.
        nativeAd.placementId = getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        nativeAd.loadAd();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The branches are checked in order: web ad, then a loaded image bitmap, then video. An ad
        // with both an image bitmap and video therefore gets the image banner.
        APIAD apiad = nativeAd.getNativeAd();
        if (nativeAd.isWebAd()) {
            // A web banner routes clicks from the page's metrics callback into handleClick; no
            // render report is made on this branch.
            bannerView = getBannerHelper().createWebAdView(nativeAd.getHtml(), new WebViewSetup.MetricsCallback() {
                @Override
                public void onMetrics(ClickInfo clickInfo) {
                    nativeAd.getNativeAd().handleClick(clickInfo);
                }
            });
        } else if (apiad.imageBitmap != null) {
            // The image banner is sized from the bitmap's own pixels, for example 640x100, and is
            // fitted to the container width.
            bannerView = getBannerHelper().createImageBanner(apiad.imageBitmap, apiad.imageBitmap.getWidth(),
                    apiad.imageBitmap.getHeight(), apiad.logoBitmap, getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerView));
        } else if (apiad.isVideoAd()) {
            // The video banner passes 0 for width and height, and only the container width is
            // given.
            bannerView = getBannerHelper().createVideoBanner(nativeAd.getVideoController().getVideoView(), 0,
                    0, apiad.logoBitmap, getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerView));
        }
        // The ad is bound only when a view exists; with no view, nothing is bound and the field's
        // current value is returned.
        if (bannerView != null) {
            nativeAd.bindAdToView(bannerView, null);
        }
        return bannerView;
    }

}
