/*
 * Adapts the ADX native ad source to the SDK's generic native-ad wrapper by building an AdxNative
 * and turning its events into the wrapper's callbacks and reports. createNetworkAd must run first:
 * it builds the AdxNative and attaches four listener objects covering fill and load, click and
 * deeplink, download, and video events. loadNetworkAd then refreshes the placement and config on
 * that instance and starts the request. After onFill replaces the shared adxNative field with the
 * filled instance, the realGet methods and realBindAdToView read from it.
 */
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
        // The integration id is kept in a field and passed, with the slot id and placement id,
        // into the AdxNative constructor below.
        integrationId = getIntegrationHandler().adConfig.integrationId;
        final String adSlotId = getIntegrationHandler().slotId;
        // Only the fill and load listener goes in through the constructor; the click, download and
        // video listeners are assigned to public fields after construction, before loadNetworkAd
        // can call loadAd.
        adxNative = new AdxNative(APAdType.NATIVE, adSlotId, getPlacementId(), integrationId, new APNativeFitListener() {
            @Override
            public void onFill(APINativeBase nativeBase) {
                AdxNative filledNative = (AdxNative) nativeBase;
                // Replaces the shared field with the instance that was filled, so the getters and
                // realBindAdToView read the filled ad's material.
                adxNative = filledNative;
                // Deeplink tips are passed on only when the inherited deepLinkTips value is
                // non-empty; otherwise the native object keeps its own setting.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativeBase.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(filledNative.getNativeAd());
            }

            @Override
            public void onRequestFailed(APINativeBase nativeBase, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                // Request failures and load failures, below, both end in the same combined failure
                // callback with the same false flag, so callers cannot tell them apart by the
                // callback alone.
                callbackAdRequestOrLoadFailed(((AdxNative) nativeBase).getNativeAd(), error, false);
            }

            @Override
            public void onLoadStart(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Reports the ad serve before the start of loading, both for the same ad object.
                reportAdServe((APIBaseAD) nativeBase.getAd());
                reportAdStartLoad(((APIBaseAD) nativeBase.getAd()));
            }

            @Override
            public void onLoadFailed(APINativeBase nativeBase, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed(((AdxNative) nativeBase).getNativeAd(), error, false);
            }

            @Override
            public void onLoadSuccess(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativeBase.getAd());
            }
        });
        adxNative.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Click and exposure both pass the ad's clickInfo, so the wrapper's tracking sees
                // the same ad identity for both events.
                callbackAdClicked(((APIBaseAD) nativeBase.getAd()).clickInfo);
            }

            public void onDeeplinkUnable(final String deeplink) {
                reportAdDeeplinkUnable(deeplink);
            }

            @Override
            public void onAdExposed(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdExposure(((APIBaseAD) nativeBase.getAd()).clickInfo);
            }

            public void onDeeplinkSuccess(String deeplink) {
                reportAdDeeplinkSuccess(deeplink);
            }

            public void onDeeplinkFailed(String deeplink) {
                reportAdDeeplinkFailed(deeplink);
            }

            public void onDeeplinkBegin(APINativeBase nativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Tells the host app it is about to go to the background before the deeplink begin
                // is reported with the ad's landing URL.
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(((APIBaseAD) nativeBase.getAd()).getLandingUrl());
            }

            public void onLandingPageOpened(String url, List<String> trackUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, trackUrls);
            }

            public void onLandingPageClosed(String url, List<String> trackUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, trackUrls);
            }

            public void onInstallStart(String packageName, String url) {
                reportAdInstallStart(packageName, url);
            }

            public void onInstallComplete(String packageName, String url) {
                reportAdInstallComplete(packageName, url);
            }

            // Show, close and dismiss events from the native object have no effect here.
            public void onAdShow() {

            }

            @Override
            public void onAdClosed() {

            }

            public void onAdDismiss() {

            }
        };
        // Each download event is passed straight through to the matching report method.
        adxNative.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadFailed(final String packageName, final String url) {
                reportAdDownloadFailed(packageName, url);
            }

            @Override
            public void onDownloadStart(APINativeBase nativeBase) {
                // Unlike the other download events, the start event takes the package name and URL
                // from fields on the native object, not from parameters.
                reportAdDownloadStart(nativeBase.packageName, nativeBase.downloadUrl);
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
        adxNative.listener = new NativeAdListener() {
            public void onVideoLoaded(APINativeBase baseANCommon) {

            }

            @Override
            public void onVideoError(APINativeBase baseANCommon, String error) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
                callbackAdVideoShowFailed(error);
            }

            @Override
            public void onVideoComplete(APINativeBase baseANCommon) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Casts the ad to APIAD here, where the other handlers cast to APIBaseAD, to read
                // clickInfo for the completion callback.
                callbackAdVideoComplete(((APIAD) baseANCommon.getAd()).clickInfo);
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
            public void onVideoResume(APINativeBase baseANCommon, ClickInfo clickInfo, double progress) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoContinuePlay(clickInfo, progress);
            }

            public void onVideoReplay(APINativeBase baseANCommon) {

            }

            @Override
            public void onVideoProgress(APINativeBase baseANCommon, int duration, int remaining) {
                // report progress whenever the remaining time hits one of the configured percentage points
                for (Integer videoPlayProgressReportPoint : videoPlayProgressReportPoints) {
                    // A point p matches when remaining equals duration minus the truncated p
                    // percent of duration. For duration 30 and p 25, 30 * 0.25 = 7.5 truncates to
                    // 7, so it reports when remaining is 23. Only an exact match fires, so a point
                    // is not reported if the callbacks skip that remaining value.
                    if (duration - (int) (duration * (videoPlayProgressReportPoint / 100f)) == remaining) {
                        // Passes null as the first argument and the remaining time, not the
                        // percentage point.
                        reportAdVideoProgress(null, remaining);
                    }
                }
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Does nothing if createNetworkAd has not built the native object yet.
        if (adxNative != null) {
            // Placement id and ad config are applied again at load time, so the request uses the
            // wrapper's values as they are when loading starts.
            adxNative.placementId = getPlacementId();
            adxNative.adConfig = getIntegrationHandler().adConfig;
            // Material style is set to image or icon before loadAd so the request is made with
            // that style.
            adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE_OR_ICON);
            adxNative.loadAd();
        }
    }

    @Override
    public String realGetIconUrl() throws Exception {
        // Like the other getters below, this uses adxNative without a null check, so
        // createNetworkAd must have run first.
        return adxNative.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return adxNative.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return adxNative.getDescription();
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
        // Video type comes from the native ad object, not from the wrapper's own state.
        return adxNative.getNativeAd().isVideoAd();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer adViewContainer, List<View> clickableViews) throws Exception {
        // Reports the render with the container's view info before the ad is bound to the
        // container and its clickable views.
        reportAdRender(getViewInfo(adViewContainer));
        adxNative.bindAdToView(adViewContainer, clickableViews);
    }
}
