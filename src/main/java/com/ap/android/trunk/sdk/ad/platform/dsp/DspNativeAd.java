/*
 * Adapts a DSP-served native ad object to the native ad wrapper, so the host app can read its
 * material and bind it to its own views. createNetworkAd builds a DspAPNative with a request, fill
 * and load listener, then assigns a fit callback, a download listener and a video listener that
 * forward events to the base class. loadNetworkAd then loads material with the IMAGE_OR_ICON
 * style. The realGet methods read title, description, images and video controller from that
 * object, and realBindAdToView reports render before binding. Exposure comes from the fit callback
 * here, not from a measured container as in the interstitial adapter.
 */
package com.ap.android.trunk.sdk.ad.platform.dsp;

import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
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
import com.ap.android.trunk.sdk.ad.platform.dsp.fit.DspAPNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.List;

@AdComponentMarker
public class DspNativeAd extends AdNativeWrapBase {
    /**
     * Built in createNetworkAd and replaced by the filled instance in onFill. All getters read
     * this field.
     */
    private DspAPNative nativeAd;
    private String placementId;
    private String slotId;


    /**
     * Needs no SDK setup, so it reports success at once and creation can go ahead.
     */
    @Override
    public void initSdk(String sdkKey, String secret, AdInitCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // placementId and slotId come from the integration handler and are passed to the
        // DspAPNative constructor together with the app key.
        this.placementId = getIntegrationHandler().adConfig.placementId;
        slotId = getIntegrationHandler().slotId;
        String appSecret = getIntegrationHandler().adConfig.appKey;
        nativeAd = new DspAPNative(APAdType.NATIVE, slotId, this.placementId, appSecret,
                new APNativeFitListener() {
                    @Override
                    public void onFill(APINativeBase ad) {
                        // The field is swapped for the instance passed back. Unlike the
                        // interstitial adapter, no loaded flag is kept here.
                        nativeAd = (DspAPNative) ad;
                        if (CoreUtils.isNotEmpty(deepLinkTips)) {
                            ad.setDeepLinkTips(deepLinkTips);
                        }
                        callbackAdFill(nativeAd.getNativeAd());
                    }

                    @Override
                    public void onRequestFailed(APINativeBase ad, String msg) {
                        logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        DspAPNative nativeAd = (DspAPNative) ad;
                        // true marks a request failure; onLoadFailed passes false for a failure
                        // while loading material.
                        callbackAdRequestOrLoadFailed(nativeAd.getNativeAd(), msg, true);
                    }

                    @Override
                    public void onLoadStart(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Serve and start-load are reported together when material loading begins.
                        reportAdServe((APIBaseAD) ad.getAd());
                        reportAdStartLoad((APIBaseAD) ad.getAd());
                    }

                    @Override
                    public void onLoadSuccess(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        callbackAdLoadSuccess((APIBaseAD) ad.getAd());
                    }

                    @Override
                    public void onLoadFailed(APINativeBase ad, String msg) {
                        logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        DspAPNative nativeAd = (DspAPNative) ad;
                        callbackAdRequestOrLoadFailed(nativeAd.getNativeAd(), msg, false);
                    }
                });
        // Clicks and exposure are forwarded with the clickInfo stored on the ad. A close from this
        // callback is not forwarded.
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) ad.getAd()).clickInfo);
            }

            @Override
            public void onAdExposed(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdExposure(((APIBaseAD) ad.getAd()).clickInfo);
            }

            @Override
            public void onAdClosed() {

            }

            public void onDeeplinkBegin(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The app is told it will go to the background before the deep link start is
                // reported with the landing URL.
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(((APIBaseAD) ad.getAd()).getLandingUrl());
            }

            public void onDeeplinkUnable(String err) {
                reportAdDeeplinkUnable(err);
            }

            public void onDeeplinkSuccess(String landPageUrl) {
                reportAdDeeplinkSuccess(landPageUrl);
            }

            public void onDeeplinkFailed(String err) {
                reportAdDeeplinkFailed(err);
            }

            public void onLandingPageOpen(String openReason, List<String> reportUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(openReason, reportUrls);
            }

            public void onLandingPageClose(String closeReason, List<String> reportUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(closeReason, reportUrls);
            }

            public void onInstallStart(String pkg, String appName) {
                reportAdInstallStart(pkg, appName);
            }

            public void onInstallComplete(String pkg, String appName) {
                reportAdInstallComplete(pkg, appName);
            }

            public void onStarted() {

            }

            public void onStopped() {

            }
        };
        // The start event takes the package name and download URL from the ad object; the other
        // events pass their own arguments on.
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase ad) {
                reportAdDownloadStart(ad.packageName, ad.downloadUrl);
            }

            @Override
            public void onDownloadFailed(String pkg, String appName) {
                reportAdDownloadFailed(pkg, appName);
            }

            @Override
            public void onDownloadPause(String pkg, String appName, double progress) {
                reportAdDownloadPause(pkg, appName, progress);
            }

            @Override
            public void onDownloadResume(String pkg, String appName, double progress) {
                reportAdDownloadResume(pkg, appName, progress);
            }

            @Override
            public void onDownloadComplete(String pkg, String appName) {
                reportAdDownloadComplete(pkg, appName);
            }
        };

        // Skip and close do nothing here. Pause and resume are sent as callbacks, whereas the
        // interstitial adapter only reports them.
        nativeAd.listener = new NativeAdListener() {
            @Override
            public void onVideoSkip(APINativeBase ad) {

            }

            @Override
            public void onVideoComplete(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Completion is forwarded with the clickInfo of the ad cast to APIAD.
                callbackAdVideoComplete(((APIAD) ad.getAd()).clickInfo);
            }

            @Override
            public void onVideoStart(APINativeBase ad, ClickInfo clickInfo) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoPause(APINativeBase ad, ClickInfo clickInfo, double current) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoPause(clickInfo, current);
            }

            @Override
            public void onVideoResume(APINativeBase ad, ClickInfo clickInfo, double current) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoContinuePlay(clickInfo, current);
            }

            @Override
            public void onVideoProgress(APINativeBase ad, int total, int current) {
                // Reports progress when current matches one of the configured percentage points
                for (int reportPoint : videoPlayProgressReportPoints) {
                    // Each point is measured back from total. With total 15 and reportPoint 50,
                    // (int)(15 * 0.5f) = 7 and progress = 8, so a report fires only when current
                    // is exactly 8.
                    int progress = (total - (int) (total * (reportPoint / 100f)));
                    if (progress == current) {
                        reportAdVideoProgress(null, current);
                    }
                }
            }

            @Override
            public void onVideoError(APINativeBase ad, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // A playback error is reported as a failure to show the video.
                callbackAdVideoShowFailed(msg);
            }

            @Override
            public void onAdClose(APINativeBase ad) {

            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // nativeAd exists only after createNetworkAd has run. The placement id and ad config are
        // refreshed just before the load.
        nativeAd.placementId = getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        // IMAGE_OR_ICON lets the native ad load with either an image or an icon as its material.
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE_OR_ICON);
        nativeAd.loadAd();
    }

    /**
     * These getters read straight from nativeAd. Before createNetworkAd it is null, and the
     * NullPointerException escapes through the declared throws clause.
     */
    @Override
    public String realGetIconUrl() throws Exception {
        return nativeAd.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return nativeAd.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return nativeAd.getDescription();
    }

    @Override
    public String realGetTitle() throws Exception {
        return nativeAd.getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return nativeAd.getActionText();
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        return nativeAd.getVideoController();
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        // Reads the video flag from the inner ad, not from the DspAPNative wrapper.
        return nativeAd.getNativeAd().isVideoAd();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer nativeAdContainer, List<View> clickList) throws Exception {
        // Render is reported with the container's view info first; only then is the ad bound to
        // the container and its clickable views.
        reportAdRender(getViewInfo(nativeAdContainer));
        nativeAd.bindAdToView(nativeAdContainer, clickList);
    }
}
