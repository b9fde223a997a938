/*
 * Adapts an AdxNative ad to the interstitial wrapper base class. createNetworkAd builds the
 * AdxNative with four listeners: a fill/load listener that also sets the ready flag, a fit
 * callback for clicks, deeplinks and landing pages, a video listener for playback and skip, and a
 * download listener. The adapter also keeps its own adListener for the dialogs that showNetworkAd
 * opens. loadNetworkAd starts the request, and realIsReady returns true once a fill has arrived.
 * showNetworkAd chooses a video activity, a web dialog or a native dialog. Exposure, clicks and
 * clickable views from the dialogs come back through adListener into the same nativeAd, which
 * onFill replaces with the filled instance.
 */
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

import java.util.List;

public class AdxInterstitialAd extends AdInterstitialWrapBase {
    /**
     * Replaced in onFill by the instance that was filled; showNetworkAd dereferences it unguarded,
     * so it relies on a fill having happened.
     */
    private AdxNative nativeAd;
    private String adUnitId;
    /**
     * ready becomes true on fill and is never reset in this class; skipped is set on a video skip
     * and stops pause reports after that.
     */
    private boolean ready, skipped;
    /**
     * Passed to both the web and the native dialog, so exposure, close, click and clickable-view
     * events from either dialog arrive here.
     */
    private final InterstitialCallback adListener = new InterstitialCallback() {
        @Override
        public void onAdExposed(final View adContainer) {
            try {
                // Posting to the container's queue delays the reading until the view has been laid
                // out, so width, height and position describe the displayed container.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = adContainer.getWidth();
                        clickInfo.height = adContainer.getHeight();
                        // The float position is cut to int, so a y of 120.7 is stored as 120.
                        clickInfo.offsetY = (int) adContainer.getY();
                        clickInfo.offsetX = (int) adContainer.getX();
                        // The geometry is stored on the ad before the reports, so later click
                        // handling and the exposure callback see the same values; the order is
                        // render, exposure, then the ad's own show report.
                        nativeAd.getNativeAd().clickInfo = clickInfo;
                        reportAdRender(clickInfo);
                        callbackAdExposure(clickInfo);
                        nativeAd.getNativeAd().reportShow();
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public void onAdFailed(String reason) {
            callbackAdExposureFailed(reason);
        }

        @Override
        public void onAdClosed(ClickInfo clickInfo) {
            callbackAdClose(clickInfo);
        }

        @Override
        public void onAdClicked(ClickInfo clickInfo) {
            // Dialog clicks are handed to the native ad's handleClick together with the dialog's
            // click geometry.
            nativeAd.getNativeAd().handleClick(clickInfo);
        }

        @Override
        public void onClickableViewsReady(ViewGroup viewGroup, List<View> views) {
            // Binds the dialog's container and its clickable child views so that the native ad can
            // track interaction on them.
            nativeAd.bindAdToView(viewGroup, views);
        }
    };

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        // Needs no separate SDK setup: it logs and reports success synchronously.
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // The slot id is kept so that showNetworkAd can pass it to the activity and dialogs.
        // Unlike the banner adapter, an empty value is not rejected here.
        adUnitId = getIntegrationHandler().slotId;
        String integrationId = getIntegrationHandler().adConfig.integrationId;
        nativeAd = new AdxNative(APAdType.INTERSTITIAL, adUnitId, getPlacementId(), integrationId, new APNativeFitListener() {

            @Override
            public void onFill(APINativeBase nativ) {
                // The ready flag is set and nativeAd is swapped to the filled object before the
                // fill callback. The cast assumes that the filled object is an AdxNative.
                ready = true;
                nativeAd = (AdxNative) nativ;
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativ.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(nativeAd.getNativeAd());
            }

            @Override
            public void onRequestFailed(APINativeBase nativ, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                // true marks a request failure; onLoadFailed below passes false for a material
                // load failure.
                callbackAdRequestOrLoadFailed(((AdxNative) nativ).getNativeAd(), msg, true);
            }

            @Override
            public void onLoadStart(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) nativ.getAd());
                reportAdStartLoad((APIBaseAD) nativ.getAd());
            }

            @Override
            public void onLoadSuccess(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativ.getAd());
            }

            @Override
            public void onLoadFailed(APINativeBase nativ, String msg) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed(((AdxNative) nativ).getNativeAd(), msg, false);
            }
        });
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase nativ) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) nativ.getAd()).clickInfo);
            }

            @Override
            public void onAdExposed(APINativeBase nativ) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClosed() {
                // A close from the fit callback carries no click geometry, so null is passed.
                callbackAdClose(null);
            }

            public void onDeeplinkBegin(APINativeBase nativ) {
                // The app is told it will go to the background before the deeplink start is
                // reported, because opening a deeplink leaves the app.
                callbackApplicationWillEnterBackground();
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

            public void onLandingOpened(String url, List<String> clickTrackerUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Unlike the banner adapter, a landing open here goes through the base callback
                // rather than a report method.
                callbackAdOpenLandingPage(url, clickTrackerUrls);
            }

            public void onLandingClosed(String url, List<String> closeTrackerUrls) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, closeTrackerUrls);
            }

            public void onInstallStart(String trigger, String adm) {
                reportAdInstallStart(trigger, adm);
            }

            public void onInstallComplete(String trigger, String adm) {
                reportAdInstallComplete(trigger, adm);
            }

            public void onPause() {

            }

            public void onResume() {

            }
        };

        nativeAd.listener = new NativeAdListener() {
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
                // A skip may pause the player, so any pause after a skip is not reported.
                if (skipped)
                    return;

                reportAdVideoPause(clickInfo, progress);
            }

            @Override
            public void onVideoResume(APINativeBase nativ, ClickInfo clickInfo, double progress) {
                reportAdVideoResume(clickInfo, progress);
            }

            @Override
            public void onVideoProgress(APINativeBase nativ, int total, int remaining) {
                // report once the remaining time reaches one of the configured percentage points
                for (int point : videoPlayProgressReportPoints) {
                    // This turns a percentage point into a remaining-time value. For total 30 and
                    // point 25: 30 - (int)(30*0.25) = 30 - 7 = 23, so the report fires when
                    // remaining equals 23; point 50 gives 15.
                    int progressPoint = total - (int) (total * ((float) point / 100F));
                    // Exact equality is used, so a point is reported only if a progress call
                    // arrives with exactly that remaining value, and it is reported again if the
                    // same value arrives twice.
                    if (progressPoint == remaining) {
                        reportAdVideoProgress(null, remaining);
                    }
                }
            }

            @Override
            public void onVideoSkip(APINativeBase nativ) {
                // The flag is set before the skip callback, so a pause that follows the skip is
                // already suppressed.
                skipped = true;
                callbackAdVideoSkip();
            }

            @Override
            public void onAdClose(APINativeBase nativ) {
                callbackAdClose(null);
            }
        };


        // Each download event is logged and then forwarded unchanged; the start event takes the
        // package name and URL from the native object.
        nativeAd.downloadListener = new NativeDownloadListener() {

            @Override
            public void onDownloadStart(APINativeBase nativ) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(nativ.packageName, nativ.downloadUrl);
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
        // The guard makes loading do nothing if createNetworkAd has not run.
        if (nativeAd != null) {
            nativeAd.placementId = getPlacementId();
            nativeAd.adConfig = getIntegrationHandler().adConfig;
            nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
            nativeAd.loadAd();
        }
    }

    @Override
    public boolean realIsReady() {
        // Reflects only whether onFill has fired; a load or request failure leaves it as it was.
        return ready;
    }

    @Override
    public void showNetworkAd() throws Exception {
        // A video ad is reported as shown before its activity starts. Render is reported with view
        // info for a null view, and exposure uses the click info currently stored on the ad.
        if (nativeAd.getNativeAd().isVideoAd()) {
            nativeAd.getNativeAd().reportShow();
            APIVideoADActivity.start(getContext()
                    , nativeAd
                    , getPlacementId()
                    , adUnitId
                    , true
                    , isMute());

            reportAdRender(getViewInfo(null));
            callbackAdExposure(nativeAd.getNativeAd().clickInfo);
        } else {
            // Non-video ads open as an HTML dialog when the ad is web content, otherwise as a
            // native dialog. The two dialog constructors take the placement id and the unit id in
            // opposite order.
            if (nativeAd.isWebAd()) {
                WebInterstitialDialog dialog = new WebInterstitialDialog(getActivity(), getPlacementId(), adUnitId);
                dialog.show(nativeAd.getHtml(), adListener);
            } else {
                NativeInterstitialDialog dialog = new NativeInterstitialDialog(getActivity(), adUnitId, getPlacementId());
                // Title, description, action text and bitmaps are taken from the filled ad; the
                // remaining arguments are fixed values.
                NativeAdInfo nativeAdInfo = new NativeAdInfo(nativeAd.getTitle()
                        , nativeAd.getDescription()
                        , nativeAd.getActionText()
                        , null
                        , nativeAd.getNativeAd().iconBitmap
                        , nativeAd.getNativeAd().imageBitmap
                        , 0F
                        , true
                        , nativeAd.getNativeAd().getExtraInfo());
                // The ad's content is attached as the video controller, so the native dialog can
                // play video material.
                nativeAdInfo.videoController = nativeAd.getNativeAd().getContent();
                dialog.show(nativeAdInfo, adListener);
            }
        }
    }

    @Override
    public boolean isVideo() {
        // Returns false before createNetworkAd has assigned an ad.
        return nativeAd != null && nativeAd.getNativeAd().isVideoAd();
    }

}
