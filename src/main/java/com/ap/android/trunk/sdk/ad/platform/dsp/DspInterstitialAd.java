/*
 * Adapts a DSP-served native ad object so it can be shown as an interstitial. createNetworkAd
 * builds a DspAPNative with a listener for request, fill and load events, then attaches three more
 * listeners (fit callback, video listener, download listener) that forward events to the base
 * class's callback and report methods. loadNetworkAd configures and loads the object that
 * createNetworkAd built, so it must be called after it. showNetworkAd picks one of three
 * presentations: a video activity, a web dialog or a native dialog. Both dialogs share
 * exposureListener, which measures the shown container before reporting render and exposure.
 */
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

import java.util.List;

public class DspInterstitialAd extends AdInterstitialWrapBase {
    /**
     * Built in createNetworkAd, then replaced by the filled instance in onFill. The listeners, the
     * show path and isVideo all read this field.
     */
    private DspAPNative nativeAd;
    private String placementId;
    private String slotId;
    /**
     * Set to true only in onFill, and realIsReady returns it as is. So readiness means a fill has
     * arrived; onLoadSuccess does not change it.
     */
    private boolean isLoaded;
    /**
     * Set once the video reports a skip; from then on pause events are not reported. Nothing in
     * this class sets it back to false.
     */
    private boolean isSkipped;

    /**
     * Needs no network SDK setup, so it reports success at once and the wrapper can go on to
     * create the ad.
     */
    @Override
    public void initSdk(String sdkKey, String secret, AdInitCallback callback) {
        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
        callback.onSuccess();
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // Kept in fields because showNetworkAd passes placementId and slotId to the video activity
        // and to both dialogs.
        placementId = getIntegrationHandler().adConfig.placementId;
        slotId = getIntegrationHandler().slotId;
        String appSecret = getIntegrationHandler().adConfig.appKey;

        // This listener gets the request, fill and load events. The other three listeners are
        // assigned as fields right after construction, before loadNetworkAd can trigger any event.
        nativeAd = new DspAPNative(APAdType.INTERSTITIAL, slotId, placementId, appSecret,
                new APNativeFitListener() {
                    @Override
                    public void onFill(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));

                        isLoaded = true;
                        // The field is swapped for the instance passed back, so later getters and
                        // showNetworkAd use the filled ad.
                        nativeAd = (DspAPNative) ad;
                        // Deep link tips are applied only when they are non-empty.
                        if (CoreUtils.isNotEmpty(deepLinkTips)) {
                            ad.setDeepLinkTips(deepLinkTips);
                        }
                        callbackAdFill(nativeAd.getNativeAd());
                    }

                    @Override
                    public void onRequestFailed(APINativeBase ad, String msg) {
                        logW(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        DspAPNative nativeAd = (DspAPNative) ad;
                        // true marks a failure at the request stage; onLoadFailed makes the same
                        // call with false for a failure while loading material.
                        callbackAdRequestOrLoadFailed(nativeAd.getNativeAd(), msg, true);
                    }

                    @Override
                    public void onLoadStart(APINativeBase ad) {
                        logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Serve and start-load are both reported, in that order, when material
                        // loading begins.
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
        // Clicks and closes are forwarded from here. Exposure is only logged, because for an
        // interstitial exposure is reported by showNetworkAd or exposureListener.
        nativeAd.fitCallback = new NativeFitCallback() {
            @Override
            public void onAdClicked(APINativeBase ad) {
                callbackAdClicked(((APIBaseAD) ad.getAd()).clickInfo);
            }

            @Override
            public void onAdExposed(APINativeBase ad) {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClosed() {
                // Close is reported with a null clickInfo. The dialog path reports close with the
                // clickInfo it receives.
                callbackAdClose(null);
            }

            public void onDeeplinkBegin(APINativeBase ad) {
                // The app is told it will go to the background before the deep link start is
                // reported with the ad's landing URL.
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

        // Forwards video playback events. Clicks are handled by fitCallback, so the click methods
        // here do nothing.
        nativeAd.listener = new NativeAdListener() {

            @Override
            public void onVideoError(APINativeBase ad, String msg) {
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
                // Pause is reported with the position at which playback paused.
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
                    // Each point is measured back from total. With total 30 and reportPoint 25,
                    // (int)(30 * 0.25f) = 7 and progress = 23, so a report fires only when current
                    // is exactly 23. If two points give the same value, one report is sent for
                    // each of them.
                    int progress = (total - (int) (total * (reportPoint / 100f)));
                    if (progress == current) {
                        // Progress is reported with a null clickInfo and the current value that
                        // matched.
                        reportAdVideoProgress(null, current);
                    }
                }
            }

            @Override
            public void onVideoSkip(APINativeBase ad) {
                // The flag is set before the skip callback, so any pause that follows the skip is
                // suppressed in onVideoPause.
                isSkipped = true;
                callbackAdVideoSkip();
            }

            @Override
            public void onAdClose(APINativeBase ad) {
                // Close is reported with a null clickInfo, as in fitCallback.onAdClosed.
                callbackAdClose(null);
            }


            @Override

            public void onAdClick(APINativeBase ad, ClickInfo clickInfo) {

            }


            @Override

            public void onClickDown(APINativeBase ad, ClickInfo clickInfo, double zoomRate) {

            }


            @Override

            public void onClickUp(APINativeBase ad, ClickInfo clickInfo, double zoomRate) {

            }

        };

        // Forwards download and install-package events to the report methods. The start event
        // reads the package name and download URL from the ad object, not from arguments.
        nativeAd.downloadListener = new NativeDownloadListener() {
            @Override
            public void onDownloadStart(APINativeBase ad) {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(ad.packageName, ad.downloadUrl);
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
        // nativeAd exists only after createNetworkAd has run. The placement id and ad config are
        // refreshed from the wrapper just before the load.
        nativeAd.placementId = getPlacementId();
        nativeAd.adConfig = getIntegrationHandler().adConfig;
        // Interstitial material is loaded as IMAGE; the native adapter asks for IMAGE_OR_ICON
        // instead.
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.IMAGE);
        nativeAd.loadAd();
    }


    @Override
    public boolean realIsReady() {
        return isLoaded;
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show logic runs before the ad's own presentation.
        super.showNetworkAd();
        // The video check comes first, so a video ad always goes to the activity. For video, show,
        // render and exposure are all reported right away; render uses view info for a null view
        // and exposure uses the ad's stored clickInfo, with no container to measure.
        if (nativeAd.getNativeAd().isVideoAd()) {
            nativeAd.getNativeAd().reportShow();
            APIVideoADActivity.start(getContext(), nativeAd, placementId, slotId, true, isMute());

            reportAdRender(getViewInfo(null));
            callbackAdExposure(nativeAd.getNativeAd().clickInfo);
        } else if (nativeAd.isWebAd()) {
            // The web ad's HTML is shown in a dialog. Exposure is reported later through
            // exposureListener once the dialog's container is visible.
            new WebInterstitialDialog(getActivity(), placementId, slotId).show(nativeAd.getHtml(), exposureListener);
        } else {
            // For the native dialog, title, description, action text and the icon and image
            // bitmaps are copied from the filled ad, and the ad's content is passed as the video
            // controller.
            NativeAdInfo nativeAdInfo = new NativeAdInfo(nativeAd.getTitle(), nativeAd.getDescription(),
                    nativeAd.getActionText(), null, nativeAd.getNativeAd().iconBitmap, nativeAd.getNativeAd().imageBitmap,0F,
                    true, nativeAd.getNativeAd().getExtraInfo());
            nativeAdInfo.videoController = nativeAd.getNativeAd().getContent();
            new NativeInterstitialDialog(getActivity(), slotId, placementId).show(nativeAdInfo, exposureListener);
        }
    }

    /**
     * Shared by the web and native dialogs. It turns dialog events into wrapper callbacks and
     * hands clicks and clickable views back to nativeAd.
     */
    private final InterstitialCallback exposureListener = new InterstitialCallback() {
        @Override
        public void onAdExposed(final View container) {
            try {
                // post queues the measuring on the view's message queue, so it runs after the
                // current layout pass. Reading the size right away could give 0 for a view not yet
                // laid out.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = container.getWidth();
                        clickInfo.height = container.getHeight();
                        clickInfo.offsetY = (int) container.getY();
                        clickInfo.offsetX = (int) container.getX();

                        // The measured geometry is stored on the inner ad before render, exposure
                        // and show are reported with it.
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
        public void onAdFailed(String msg) {
            callbackAdExposureFailed(msg);
        }

        @Override
        public void onAdClosed(ClickInfo clickInfo) {
            callbackAdClose(clickInfo);
        }

        @Override
        public void onAdClicked(ClickInfo clickInfo) {
            // The null check means a click that arrives before createNetworkAd is ignored instead
            // of throwing.
            if (nativeAd != null) {
                nativeAd.getNativeAd().handleClick(clickInfo);
            }
        }

        @Override
        public void onClickableViewsReady(ViewGroup viewGroup, List<View> views) {
            if (nativeAd != null) {
                nativeAd.bindAdToView(viewGroup, views);
            }
        }


    };

    @Override
    public boolean isVideo() {
        if (nativeAd != null) {
            return nativeAd.getNativeAd().isVideoAd();
        }
        return false;
    }


}
