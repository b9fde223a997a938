/*
 * Adapts an ADX native ad so the base video wrapper can show it as a full-screen video ad.
 * createNetworkAd builds the AdxNative and attaches four listeners, and each one turns native-ad
 * events into the base class's callbacks and reports. createNetworkAd has to run before
 * loadNetworkAd and showNetworkAd, because both do nothing while nativeAd is null. The ad counts
 * as ready only after a fill arrives whose material is ready. Showing it opens APIVideoADActivity
 * with the same AdxNative instance.
 */
package com.ap.android.trunk.sdk.ad.platform.adx;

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
import com.ap.android.trunk.sdk.ad.platform.adx.fit.AdxNative;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.List;

public class AdxVideoAd extends AdVideoWrapBase {
    private String adId;
    private AdxNative nativeAd;
    /**
     * Becomes true only in onFill when the material is ready, and nothing in this class sets it
     * back to false; realIsReady returns it as is.
     */
    private boolean adLoaded;

    @Override
    public void initSdk(String pAppId, String pPosId, AdInitCallback pCallback) {
        // There is no separate SDK to start, so initialization reports success at once, on the
        // caller's thread.
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        pCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize pScreenSize) throws Exception {

        // All three ids come from the integration handler; adId goes into AdxNative's flowId
        // argument and placementId into its thirdId argument.
        adId = getIntegrationHandler().adConfig.integrationId;
        String posId = getIntegrationHandler().slotId;
        String placementId = getIntegrationHandler().adConfig.placementId;
        nativeAd = new AdxNative(APAdType.VIDEO, posId, placementId, adId, new APNativeFitListener() {
            @Override
            public final void onLoadFailed(APINativeBase pAPINativeBase, String pError) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + pError);
                // Passing false marks this as a load failure, while onRequestFailed passes true
                // for a request failure.
                callbackAdRequestOrLoadFailed(((AdxNative) pAPINativeBase).getNativeAd(), pError, false);
            }

            @Override
            public final void onRequestFailed(APINativeBase pAPINativeBase, String pError) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + pError);
                callbackAdRequestOrLoadFailed(((AdxNative) pAPINativeBase).getNativeAd(), pError, true);
            }

            @Override
            public final void onLoadStart(APINativeBase pAPINativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, and both reports refer to the same
                // underlying APIBaseAD.
                reportAdServe((APIBaseAD) pAPINativeBase.getAd());
                reportAdStartLoad((APIBaseAD) pAPINativeBase.getAd());
            }

            @Override
            public final void onLoadSuccess(APINativeBase pAPINativeBase) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) pAPINativeBase.getAd());
            }

            @Override
            public final void onFill(APINativeBase pAPINativeBase) {
                // A fill counts only when the material is ready; otherwise it is reported as a
                // load failure, so adLoaded stays false and realIsReady keeps returning false.
                if (pAPINativeBase.isMaterialReady()) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    adLoaded = true;
                    // deepLinkTips is handed to the ad only when it is non-empty, so an empty
                    // value leaves the ad's own setting alone.
                    if (CoreUtils.isNotEmpty(deepLinkTips)) {
                        pAPINativeBase.setDeepLinkTips(deepLinkTips);
                    }
                    callbackAdFill(((AdxNative) pAPINativeBase).getNativeAd());
                } else {
                    logW(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    callbackAdRequestOrLoadFailed(((AdxNative) pAPINativeBase).getNativeAd(), StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                }

            }
        });
        // Click, landing-page, install and deeplink events are passed straight to the base
        // reports; play-over, replay, close and exposure do nothing here, because exposure is
        // reported from showNetworkAd and close from the playback listener's onAdClose.
        nativeAd.fitCallback = new NativeFitCallback() {
            public final void onVideoPlayOver() {
            }

            public final void onVideoReplay() {
            }

            @Override
            public final void onAdClosed() {

            }

            @Override
            public final void onAdExposed(APINativeBase pAPINativeBase) {

            }

            public final void onLandingPageOpened(String pUrl, List<String> pTrackers) {
                callbackAdOpenLandingPage(pUrl, pTrackers);
            }

            @Override
            public final void onAdClicked(APINativeBase pAPINativeBase) {
                // The click info is read from the underlying APIBaseAD, not from the callback
                // argument itself.
                callbackAdClicked(((APIBaseAD) pAPINativeBase.getAd()).clickInfo);
            }

            public final void onLandingPageClosed(String pUrl, List<String> pTrackers) {
                callbackAdCloseLandingPage(pUrl, pTrackers);
            }

            public final void onInstallStart(String pPackageName, String pUrl) {
                reportAdInstallStart(pPackageName, pUrl);
            }

            public final void onDeeplinkBegin(APINativeBase pAPINativeBase) {
                reportAdDeeplinkBegin(((APIBaseAD) pAPINativeBase.getAd()).getLandingUrl());
            }

            public final void onInstallComplete(String pPackageName, String pUrl) {
                reportAdInstallComplete(pPackageName, pUrl);
            }

            public final void onDeeplinkUnable(String pDeeplinkUrl) {
                reportAdDeeplinkUnable(pDeeplinkUrl);
            }

            public final void onDeeplinkSuccess(String pDeeplinkUrl) {
                reportAdDeeplinkSuccess(pDeeplinkUrl);
            }

            public final void onDeeplinkFailed(String pDeeplinkUrl) {
                reportAdDeeplinkFailed(pDeeplinkUrl);
            }
        };

        // Download events are forwarded unchanged, except that onDownloadStart reads the package
        // name and URL from the ad object.
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public final void onDownloadStart(APINativeBase pAPIADBase) {
                reportAdDownloadStart(pAPIADBase.packageName, pAPIADBase.downloadUrl);
            }

            @Override
            public final void onDownloadFailed(String pPackageName, String pUrl) {
                reportAdDownloadFailed(pPackageName, pUrl);
            }

            @Override
            public final void onDownloadPause(String pPackageName, String pUrl, double pProgress) {
                reportAdDownloadPause(pPackageName, pUrl, pProgress);
            }

            @Override
            public final void onDownloadResume(String pPackageName, String pUrl, double pProgress) {
                reportAdDownloadResume(pPackageName, pUrl, pProgress);
            }

            @Override
            public final void onDownloadComplete(String pPackageName, String pUrl) {
                reportAdDownloadComplete(pPackageName, pUrl);
            }
        };
        nativeAd.listener = new NativeAdListener() {
            @Override
            public final void onVideoComplete(APINativeBase pAPIVideoAD) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + pAPIVideoAD);
                // Completion and close are reported with a null argument, so they carry no
                // per-event data.
                callbackAdVideoComplete(null);
            }


            @Override
            public final void onVideoPause(APINativeBase pAPIVideoAD, ClickInfo pClickInfo, double pPlayTime) {
                reportAdVideoPause(pClickInfo, pPlayTime);
            }

            @Override
            public final void onVideoResume(APINativeBase pAPIVideoAD, ClickInfo pClickInfo, double pPlayTime) {
                reportAdVideoResume(pClickInfo, pPlayTime);
            }

            @Override
            public final void onVideoProgress(APINativeBase pAPIVideoAD, int pTotal, int pTimeLeft) {
                // Report progress when the remaining time reaches one of the configured percentage points
                int[] values = videoPlayProgressReportPoints;
                // A point is reported only when pTimeLeft exactly equals total minus the truncated
                // percentage share; for example, total 30 and point 25 give 30*0.25=7.5, truncated
                // to 7, so the report fires at timeLeft 23. A tick that skips that value produces
                // no report, a repeated point reports twice, and an empty array reports nothing.
                int valuesLength = values.length;
                for (int index = 0; index < valuesLength; index++) {
                    int reportValue = values[index];
                    int timeLeft = (pTotal - (int) (pTotal * (reportValue / 100f)));
                    if (timeLeft == pTimeLeft) {
                        reportAdVideoProgress(null, pTimeLeft);
                    }
                }
            }

            public final void onVideoPrepared(APINativeBase pAPIVideoAD) {
            }

            @Override
            public final void onVideoError(APINativeBase pAPIVideoAD, String pError) {
                // A playback error is only logged; no failure callback is raised.
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + pError);
            }

            @Override
            public final void onAdClose(APINativeBase pAPIVideoAD) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdClose(null);
            }

            @Override
            public final void onVideoStart(APINativeBase pAPIVideoAD, ClickInfo pClickInfo) {
                callbackAdVideoStart(pClickInfo);
            }

        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Loading does nothing unless createNetworkAd has already created nativeAd.
        if (nativeAd != null) {
            // The placement id and ad config are copied into the ad again before every load, and
            // the material is asked to load in VIDEO style.
            nativeAd.placementId = getPlacementId();
            nativeAd.adConfig = getIntegrationHandler().adConfig;
            nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.VIDEO);
            nativeAd.loadAd();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The super call runs first; then the show is reported on the native ad, the activity is
        // started, and render and exposure are reported right after the start call returns.
        super.showNetworkAd();
        if (nativeAd != null) {
            nativeAd.getNativeAd().reportShow();
            APIVideoADActivity.start(getContext(), nativeAd, getPlacementId(), getSlotId(), false, isMute());
            reportAdRender(null);
            callbackAdExposure(null);
        }
    }

    @Override
    public boolean realIsReady() {
        // Readiness depends only on whether a ready-material fill has arrived.
        return adLoaded;
    }
}
