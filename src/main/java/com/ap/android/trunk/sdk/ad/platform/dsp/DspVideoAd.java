/*
 * Adapts a DspAPNative video ad to the AdVideoWrapBase lifecycle, forwarding its events to the
 * base class's callbacks and reports. createNetworkAd builds the native object and attaches a load
 * listener, a click and landing-page callback, a playback listener and a download listener.
 * loadNetworkAd then fills in the placement and config and starts the load, so it must run after
 * createNetworkAd because it dereferences nativeAd without a null check. A fill with ready
 * material sets videoReady and slotId, which realIsReady and showNetworkAd then rely on.
 * showNetworkAd opens the ad in APIVideoADActivity and reports render and exposure straight away.
 */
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

import java.util.List;

public class DspVideoAd extends AdVideoWrapBase {

    /**
     * Null until createNetworkAd runs; showNetworkAd checks for null, but loadNetworkAd does not.
     */
    private DspAPNative nativeAd;
    /**
     * Copied from the ad config in createNetworkAd and later handed to the video activity at show
     * time.
     */
    private String appKey;
    /**
     * Set only when a fill arrives with ready material, so it stays null before that and is passed
     * to the activity as null if a show comes first.
     */
    private String slotId;
    /**
     * Turned true only in onFill with ready material and never reset here, so realIsReady keeps
     * reporting true after the first successful fill.
     */
    private boolean videoReady;

    @Override
    public void initSdk(String mediaIdKey, String mediaIdValue, AdInitCallback initCallback) {
        // No network SDK needs starting for this source, so success is reported at once.
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        initCallback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        APAdType slotType = APAdType.VIDEO;
        appKey = getIntegrationHandler().adConfig.appKey;
        String adSlotId = getIntegrationHandler().slotId;
        String uuid = getIntegrationHandler().adConfig.appId;

        // The load listener turns the native load lifecycle into base-class load, fill and failure
        // callbacks.
        nativeAd = new DspAPNative(slotType, adSlotId, appKey, uuid, new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) adObject.getAd());
            }

            @Override
            public void onFill(APINativeBase adObject) {
                // A fill counts as success only when the material is ready. Otherwise it is
                // reported as a load failure, not a request failure.
                if (adObject.isMaterialReady()) {
                    logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    videoReady = true;
                    // The slot id is copied into the field only here, so a failed fill leaves it
                    // unset.
                    slotId = adSlotId;
                    // Deep-link tips are pushed only when non-empty, which keeps any value the ad
                    // object already holds.
                    if (CoreUtils.isNotEmpty(deepLinkTips)) {
                        adObject.setDeepLinkTips(deepLinkTips);
                    }
                    callbackAdFill(((DspAPNative) adObject).getNativeAd());
                    return;
                }
                logW(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // The false flag marks this as a load-stage failure, while onRequestFailed below
                // passes true for request-stage failures.
                callbackAdRequestOrLoadFailed(((DspAPNative) adObject).getNativeAd(),
                        StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            }

            @Override
            public void onLoadStart(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, both against the same underlying ad.
                reportAdServe((APIBaseAD) adObject.getAd());
                reportAdStartLoad((APIBaseAD) adObject.getAd());
            }

            @Override
            public void onRequestFailed(APINativeBase adObject, String errorString) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorString);
                callbackAdRequestOrLoadFailed(((DspAPNative) adObject).getNativeAd(), errorString, true);
            }

            @Override
            public void onLoadFailed(APINativeBase baseAd, String errorString) {
                logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + errorString);
                callbackAdRequestOrLoadFailed(((DspAPNative) baseAd).getNativeAd(), errorString, false);
            }
        }
        );
        // Clicks, landing pages, installs and deep links are forwarded. The exposed, shown, closed
        // and left-application hooks do nothing because exposure is reported from showNetworkAd
        // instead.
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                callbackAdClicked(((APIBaseAD) adObject.getAd()).clickInfo);
            }

            @Override
            public void onAdExposed(APINativeBase adObject) {

            }

            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }

            public void onLandingPageOpen(String deeplink, List<String> landingPages) {
                callbackAdOpenLandingPage(deeplink, landingPages);
            }

            public void onLandingPageClose(String deeplink, List<String> landingPages) {
                callbackAdCloseLandingPage(deeplink, landingPages);
            }

            public void onInstallStart(String adVendor, String ad3rdPlatformResp) {
                reportAdInstallStart(adVendor, ad3rdPlatformResp);
            }

            public void onInstallComplete(String adVendor, String ad3rdPlatformResp) {
                reportAdInstallComplete(adVendor, ad3rdPlatformResp);
            }

            public void onAdLeftApplication() {

            }

            public void onDeeplinkBegin(APINativeBase adObject) {
                reportAdDeeplinkBegin(((APIBaseAD) adObject.getAd()).getLandingUrl());
            }

            public void onDeeplinkUnable(String adVendor) {
                reportAdDeeplinkUnable(adVendor);
            }

            public void onDeeplinkSuccess(String adVendor) {
                reportAdDeeplinkSuccess(adVendor);
            }

            public void onDeeplinkFailed(String adVendor) {
                reportAdDeeplinkFailed(adVendor);
            }
        };
        // The playback listener maps start, complete, pause, resume, progress and close to video
        // callbacks and reports.
        nativeAd.listener = new NativeAdListener() {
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
                // A playback error is only logged and triggers no callback.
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
                    // The target remaining time is total minus the truncated checkpoint share. For
                    // example, total 30 at checkpoint 25 gives 30 - (int) 7.5 = 23. Equality is
                    // exact, so a report fires only if a tick lands on that exact value, and two
                    // checkpoints that map to the same value both fire.
                    if ((totalTime - (int) (totalTime * (checkPoint / 100f))) == remaindTime) {
                        reportAdVideoProgress(null, remaindTime);
                    }
                }
            }

            @Override
            public void onAdClose(APINativeBase adObject) {
                logI(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                callbackAdClose(null);
            }

            // Readiness comes from onFill, so this hook has nothing to do.
            public void onVideoReady(APINativeBase adObject) {

            }
        };
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase adObject) {
                // Unlike the other download events, start takes the package name and URL from the
                // ad object rather than from arguments.
                reportAdDownloadStart(adObject.packageName, adObject.downloadUrl);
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
        nativeAd.placementId = getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        // VIDEO material style makes the native object fetch the video material, whose readiness
        // onFill checks.
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.VIDEO);
        nativeAd.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show step runs before the activity is launched.
        super.showNetworkAd();
        if (nativeAd != null) {
            // The show is reported on the underlying ad before the activity starts. Render and
            // exposure are then reported right after the start call, not when the activity
            // actually appears.
            nativeAd.getNativeAd().reportShow();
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
