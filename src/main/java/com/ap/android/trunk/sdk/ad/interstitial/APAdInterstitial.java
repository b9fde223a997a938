/*
 * Drives one interstitial ad slot from load to close. load() records the orientation of the app
 * context and starts the base-class load, which passes each integration handler to bindWrapAd.
 * bindWrapAd gives the wrapper the deeplink tip and mute state, builds it, and starts its load
 * once building completes. presentWithActivity shows the ready handler's wrapper only when the ad
 * is loaded and the activity's orientation matches the one recorded at load. Wrapper callbacks
 * reach the caller's listener through the private notify methods, and a mute request made before
 * any wrapper is ready is stored and replayed when presenting.
 */
package com.ap.android.trunk.sdk.ad.interstitial;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.ad.base.interstitial.InterstitialWrapListener;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

public class APAdInterstitial extends APBaseAD {
    /**
     * Orientation captured by load(), defaulting to portrait; presentWithActivity rejects an
     * activity whose orientation differs from it.
     */
    private boolean portrait = true;
    /**
     * True only after setMute reached a ready wrapper; while false, presentWithActivity sends the
     * stored muted value again before showing.
     */
    private boolean muteApplied = false;
    /**
     * May be null; every notify method and load callback checks it before use.
     */
    private final APAdInterstitialListener listener;
    private String deeplinkTipTitle; //显示deeplink弹窗的title
    /**
     * Last requested mute value, kept for replay at present time and handed to each wrapper in
     * bindWrapAd.
     */
    private boolean muted;

    public APAdInterstitial(String slotId, APAdInterstitialListener listener) {
        super(slotId, APAdType.INTERSTITIAL);
        this.listener = listener;
    }

    public void load() {
        try {
            // Orientation is fixed here, before loading starts, so it applies to this whole load;
            // any exception, including one from startLoad, is swallowed without a listener
            // callback from this method.
            portrait = CoreUtils.isActivityPortrait(APCore.getContext());
            startLoad();
        } catch (Exception ignore) {
        }
    }

    public void setMute(boolean mute) {
        try {
            // Applies the value directly only when the manager is ready and has a ready handler;
            // the cast expects that handler's wrapper to be an interstitial wrapper, and any
            // exception falls through to storing the value.
            if (integrationManager != null && integrationManager.isReady() && integrationManager.getReadyHandler() != null) {
                ((AdInterstitialWrapBase) integrationManager.getReadyHandler().wrapAd).setMute(mute);
                muteApplied = true;
                return;
            }
        } catch (Exception ignore) {
        }

        // Stored instead of applied: for example setMute(true) before loading finishes leaves
        // muted=true and muteApplied=false, and presentWithActivity later calls setMute(true) on
        // the ready wrapper.
        muted = mute;
        muteApplied = false;
    }

    /**
     * 用于展示广告
     */
    public void presentWithActivity(Activity activity) {
        try {
            // Checked before orientation; the failure goes both to the listener and to an SDK
            // error event carrying slotId.
            if (!isAdLoaded()) {
                notifyPresentFailed(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED, ErrorCodes.getErrorMsg(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED));
                SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_NOT_READY, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }

            // Both mismatches fail the same way: if load ran in portrait (portrait=true) and this
            // activity is landscape, the else-if branch reports the orientation-incompatible code;
            // the reverse case is caught inside this branch.
            if (CoreUtils.isActivityPortrait(activity)) {
                if (!portrait) {//当前是竖屏页面但是插屏是横屏的，此时不允许显示
                    notifyPresentFailed(ErrorCodes.AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE, ErrorCodes.getErrorMsg(ErrorCodes.AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE));
                    SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_ORIENTATION_ERR, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                    return;
                }
            } else if (portrait) {  //当前是横屏页面但是插屏是竖屏的，此时不允许显示
                notifyPresentFailed(ErrorCodes.AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE, ErrorCodes.getErrorMsg(ErrorCodes.AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE));
                SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_ORIENTATION_ERR, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }

            // If there is no ready handler or wrapper, nothing is shown and the listener receives
            // no callback.
            APADIntegrationHandler handler = integrationManager.getReadyHandler();

            if (handler != null && handler.wrapAd != null) {
                AdInterstitialWrapBase wrapADBase = (AdInterstitialWrapBase) handler.wrapAd;

                // Replays a stored mute request; if the manager is still not ready, setMute just
                // stores the value again.
                if (!muteApplied) {
                    setMute(muted);
                }
                // The activity must be set before showAd so the wrapper has a host to show in.
                wrapADBase.setActivity(activity);
                wrapADBase.showAd();
                // Marked presented right after showAd; notifyPresentSuccess marks it again when
                // exposure is reported.
                markPresented();
            }
        } catch (Throwable t) {
            // Any throwable is only logged; the listener gets no present-fail callback in this
            // case.
            LogUtils.e(logTag, "", t);
        }
    }

    /**
     * 设置deeplink弹窗的title
     *
     * @param text 弹窗的title
     */
    public void setDeeplinkTipWithTitle(String text) {
        // Null or empty text keeps the previous title. The value is copied into wrappers only in
        // bindWrapAd, so it must be set before loading to take effect.
        if (CoreUtils.isNotEmpty(text)) {
            this.deeplinkTipTitle = text;
        }
    }

    /**
     * 广告加载失败
     *
     * @param code 错误码
     */
    @Override
    protected final void onLoadFailed(int code) {
        // Base-class bookkeeping runs first, then the listener gets an error whose message is
        // looked up from the code.
        super.onLoadFailed(code);

        if (listener != null) {
            listener.onApAdInterstitialLoadFail(this, new APAdError(code, ErrorCodes.getErrorMsg(code)));
        }
    }

    /**
     * 准备展示广告的回调
     */
    @Override
    protected final void onPrepared() {
        //插屏并不需要在这里回调
    }

    /**
     * 广告加载成功
     */
    @Override
    protected final void onLoadSuccess() {
        // Base-class bookkeeping runs before the listener hears of the success.
        super.onLoadSuccess();

        if (listener != null) {
            listener.onApAdInterstitialLoadSuccess(this);
        }
    }

    /**
     * Runs once per integration handler. It stores the wrapper in handler.wrapAd so isReady and
     * presentWithActivity can find it, pushes the current tip title and mute state, then builds
     * the wrapper with a listener that starts its load.
     */
    @Override
    protected final void bindWrapAd(APADIntegrationHandler handler, WrapADBase wrapADBase) {
        // Captured once for the log lines of callbacks that receive no handler.
        final String adId = handler.adConfig.getName();
        final AdInterstitialWrapBase wrapAdBase = (AdInterstitialWrapBase) wrapADBase;
        handler.wrapAd = wrapAdBase;

        ScreenSize screenSize = new ScreenSize.ScreenSizeBuilder().screenSize;

        wrapAdBase.setDeepLinkTips(deeplinkTipTitle);
        wrapAdBase.setMute(muted);
        //内部的基础回调listener
        wrapAdBase.constructObject(handler, screenSize, new InterstitialWrapListener() {
            @Override
            public void onClose() {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{})));
                // A close from the wrapper becomes the listener's dismiss callback.
                notifyDismissed();
            }

            @Override
            public void onVideoStart() {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
            }

            @Override
            public void onLoadSuccess(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
            }

            @Override
            public void onVideoComplete() {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
            }

            @Override
            public void onVideoSkip() {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
            }

            @Override
            public void onConstructComplete(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                // Loading starts only after building completes, so loadAd never runs on an unbuilt
                // wrapper.
                wrapAdBase.loadAd();
            }

            @Override
            public void onLoadFailed(APADIntegrationHandler handler, String errMsg) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId, errMsg));
            }

            @Override
            public void onExposureFailed(APADIntegrationHandler handler, String errMsg) {
                LogUtils.w(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName(), errMsg));

                // A failed exposure after showing reaches the listener as a present failure with
                // the exposure-failure code.
                notifyPresentFailed(ErrorCodes.AP_AD_STATUS_CODE_EXPOSURE_FAILURE, ErrorCodes.getErrorMsg(ErrorCodes.AP_AD_STATUS_CODE_EXPOSURE_FAILURE));
            }

            @Override
            public void onFill(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
            }

            @Override
            public void onExposure(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
                // Exposure, not the showAd call, is what the listener sees as present success.
                notifyPresentSuccess();
            }

            @Override
            public void onClick(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
                // Clicks, landing-page open and close, and backgrounding below are each passed
                // straight to one listener method.
                notifyClick();
            }

            @Override
            public void onLandingPageOpen(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
                notifyLandingPresented();
            }

            @Override
            public void onLandingPageClose(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
                notifyLandingDismissed();
            }

            @Override
            public void onApplicationWillEnterBackground(APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adId));
                notifyEnterBackground();
            }
        });
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.INTERSTITIAL;
    }

    /**
     * True only when the ad has not expired and the ready handler's wrapper itself reports ready;
     * any exception, such as a wrapper that is not an interstitial wrapper, is logged and gives
     * false.
     */
    public boolean isReady() {
        try {
            return !isExpired()
                    && integrationManager != null
                    && integrationManager.getReadyHandler() != null
                    && integrationManager.getReadyHandler().wrapAd != null
                    && ((AdInterstitialWrapBase) integrationManager.getReadyHandler().wrapAd).isReady();
        } catch (Exception e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        return false;
    }

    @Override
    public void destroy() {
        // Adds nothing to the base-class teardown.
        super.destroy();
    }


    private void notifyPresentSuccess() {
        // Also called by presentWithActivity, so a shown ad is marked even if exposure is never
        // reported.
        markPresented();

        if (listener != null) {
            listener.onApAdInterstitialPresentSuccess(this);
        }
    }

    /**
     * Builds the error from the given code and message; the message is not looked up again here.
     */
    private void notifyPresentFailed(int code, String msg) {
        if (listener != null) {
            listener.onApAdInterstitialPresentFail(this, new APAdError(code, msg));
        }
    }

    private void notifyClick() {
        if (listener != null) {
            listener.onApAdInterstitialClick(this);
        }
    }


    private void notifyLandingPresented() {
        if (listener != null) {
            listener.onApAdInterstitialDidPresentLanding(this);
        }
    }

    private void notifyLandingDismissed() {
        if (listener != null) {
            listener.onApAdInterstitialDidDismissLanding(this);
        }
    }

    private void notifyEnterBackground() {
        if (listener != null) {
            listener.onApAdInterstitialApplicationWillEnterBackground(this);
        }
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onAPAdInterstitialDismiss(this);
        }
    }
}
