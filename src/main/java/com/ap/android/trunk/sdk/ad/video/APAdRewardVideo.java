/*
 * Runs one reward-video ad slot: the caller builds it with a slot id and an optional listener,
 * calls load, then presents it once it is loaded. The base class drives loading and calls
 * bindWrapAd for each integration handler. bindWrapAd gives the handler's video wrapper the
 * deeplink title and mute setting, builds it, and turns its events into listener calls. setMute,
 * bindWrapAd and presentWithViewContainer share the mute state, and muteApplied records whether
 * the ready wrapper already has it. The public entry points catch every exception, so a caller
 * never sees one.
 */
package com.ap.android.trunk.sdk.ad.video;

import android.app.Activity;
import android.util.Log;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoListener;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

public class APAdRewardVideo extends APBaseAD {
    /**
     * May be null; each notify method and each load override checks it before calling.
     */
    private final APAdRewardVideoListener listener;
    /**
     * Set only by a non-empty title and handed to each wrapper in bindWrapAd, so it reaches only
     * wrappers bound after it is set.
     */
    private String deeplinkTipTitle;
    /**
     * muted is the requested setting; muteApplied is true only when the last setMute call reached
     * a ready wrapper, otherwise presentWithViewContainer sends muted again before showing.
     */
    private boolean muted = false, muteApplied;

    // 构造方法
    public APAdRewardVideo(String adId, APAdRewardVideoListener listener) {
        super(adId, APAdType.VIDEO);
        this.listener = listener;
    }

    public void setDeeplinkTipWithTitle(String title) {
        // A null or empty title is ignored and keeps any earlier title.
        if (CoreUtils.isNotEmpty(title)) {
            this.deeplinkTipTitle = title;
        }
    }

    // 不应任何异常退出
    public void setMute(boolean muted) {
        // Stored first so that bindWrapAd and presentWithViewContainer still use the value when no
        // wrapper is ready yet.
        this.muted = muted;
        try {
            // Only a ready handler's wrapper is changed; for example, a call before load skips
            // this block and leaves muteApplied false.
            if (integrationManager != null && integrationManager.isReady() && integrationManager.getReadyHandler() != null) {
                AdVideoWrapBase wrap = (AdVideoWrapBase) integrationManager.getReadyHandler().wrapAd;
                wrap.setMute(muted);
                muteApplied = true;
                return;
            }
        } catch (Exception ignore) {
        }
        // Reached when nothing is ready or when any step above throws, including a failed cast.
        muteApplied = false;
    }


    // 不应任何异常退出
    public void load() {
        try {
            // Exceptions are dropped here, so load problems reach the app only through the
            // onLoadFailed callback.
            startLoad();
        } catch (Exception ignore) {
        }
    }

    // 不应任何异常退出
    public void presentWithViewContainer(Activity activity) {
        try {


			/*
			 * 在展示前确认展示条件
			 */
            if (isPresentBlocked()) {
                return;
            }

            // 检查是否可以展示
            if (!isAdLoaded()) {
                // A present before loading finishes reports a present failure to the listener and
                // logs an SDK error event carrying the slot id.
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED, ErrorCodes.getErrorMsg(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED));
                SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_NOT_READY, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }


            // 参数检测
            if (activity == null) {
                // A null activity is only logged; the listener gets no callback.
                Log.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }

            AdVideoWrapBase wrap = (AdVideoWrapBase) integrationManager.getReadyHandler().wrapAd;
            if (wrap != null) {
                // Skipped when setMute already reached this wrapper, so the setting is not applied
                // twice.
                if (!muteApplied) {
                    wrap.setMute(muted);
                }
                // The activity is set before showAd so the wrapper has a host to show the video
                // in.
                wrap.setActivity(activity);
                wrap.showAd();
            }
        } catch (Throwable ignore) {
        }
    }

    // 不应任何异常退出
    public boolean isReady() {
        try {
            // Returns false when there is no manager, no ready handler or no wrapper, or when
            // anything throws; otherwise the wrapper's own state decides.
            if (integrationManager != null && integrationManager.getReadyHandler() != null) {
                AdVideoWrapBase wrap = (AdVideoWrapBase) integrationManager.getReadyHandler().wrapAd;
                if (wrap != null) {
                    return wrap.isReady();
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    protected final void bindWrapAd(final APADIntegrationHandler ai, WrapADBase ad) {
		/*
		 * 核心：绑定 wrap 和具体的视频广告
		 */

        final AdVideoWrapBase wrap = (AdVideoWrapBase) ad;
        // Storing the wrapper on the handler lets setMute, presentWithViewContainer and isReady
        // reach it later through getReadyHandler.
        ai.wrapAd = wrap;

        // 创建 ScreenSize
        ScreenSize ss = new
                ScreenSize.ScreenSizeBuilder().screenSize;

        // 添加必要数据给第三方 Wrap，
        wrap.setDeepLinkTips(deeplinkTipTitle);

        // The current mute value is passed before construction, so a wrapper bound after setMute
        // starts with it.
        wrap.setMute(muted);

        // 创建 AdVideoListener
        AdVideoListener listener = new AdVideoListener() {
            @Override
            public final void onConstructComplete(APADIntegrationHandler ai) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), ai.adConfig.getName());
                LogUtils.i(logTag, msg);

                // 构造完成后加载广告
                wrap.loadAd();
            }

            @Override
            public void onLoadSuccess(APADIntegrationHandler ai) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), ai.adConfig.getName());
                LogUtils.i(logTag, msg);
            }

            @Override
            public void onExposure(APADIntegrationHandler ai) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), ai.adConfig.getName());
                LogUtils.i(logTag, msg);

                // An exposure counts as a successful present, and the ad is marked presented.
                notifyPresentSuccess();
            }

            @Override
            public void onClick(APADIntegrationHandler ai) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), ai.adConfig.getName());
                LogUtils.i(logTag, msg);

                notifyClick();
            }

            @Override
            public void onClose() {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtils.i(logTag, msg);

                notifyDismiss();
            }

            @Override
            public void onFill(APADIntegrationHandler ai) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), ai.adConfig.getName());
                LogUtils.i(logTag, msg);
            }

            @Override
            public void onAdVideoStart(APADIntegrationHandler ai) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), ai.adConfig.getName());
                LogUtils.i(logTag, msg);
            }

            @Override
            public void onLoadFailed(APADIntegrationHandler apadIntegrationHandler, String errorMsg) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), apadIntegrationHandler.adConfig.getName(), errorMsg);
                // A load failure in one wrapper is only logged here.
                LogUtils.i(logTag, msg);
            }

            @Override
            public void onExposureFailed(APADIntegrationHandler apadIntegrationHandler, String errorMsg) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), apadIntegrationHandler.adConfig.getName(), errorMsg);
                LogUtils.w(logTag, msg);

                // Every exposure failure is reported with the same fixed exposure-failure code,
                // whatever errorMsg says.
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_EXPOSURE_FAILURE, ErrorCodes.getErrorMsg(ErrorCodes.AP_AD_STATUS_CODE_EXPOSURE_FAILURE));
            }

            public void onVideoPause(APADIntegrationHandler apadIntegrationHandler) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), apadIntegrationHandler.adConfig.getName());
                LogUtils.i(logTag, msg);
            }

            public void onVideoResume(APADIntegrationHandler apadIntegrationHandler) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), apadIntegrationHandler.adConfig.getName());
                LogUtils.i(logTag, msg);
            }

            public void onSkipped(APADIntegrationHandler apadIntegrationHandler) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), apadIntegrationHandler.adConfig.getName());
                LogUtils.i(logTag, msg);
            }

            @Override
            public void onAdVideoComplete(APADIntegrationHandler apadIntegrationHandler) {
                String msg = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), apadIntegrationHandler.adConfig.getName());
                LogUtils.i(logTag, msg);

                // Video completion is passed on as play-complete, which is where the app can grant
                // the reward.
                notifyPlayComplete();
            }
        };

        // 构造播放器
        wrap.constructObject(ai, ss, listener);
    }

    @Override
    protected final void onDetached() {
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.VIDEO;
    }

    @Override
    protected final void onLoadFailed(int error) {
        // The base class handles the failure before the listener is told.
        super.onLoadFailed(error);
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            // The int code becomes an APAdError whose message comes from ErrorCodes.
            listener.onAPAdRewardVideoLoadFail(this, new APAdError(error, ErrorCodes.getErrorMsg(error)));
        }
    }

    @Override
    protected final void onLoadSuccess() {
        // The base class handles the success before the listener is told.
        super.onLoadSuccess();
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            listener.onAPAdRewardVideoLoadSuccess(this);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void notifyPresentSuccess() {
        // The ad is marked presented before the listener callback runs.
        markPresented();
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            listener.onAPAdRewardVideoPresentSuccess(this);
        }
    }

    private void notifyPresentFail(int error, String reason) {
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            // Used both for a present before loading finishes and for an exposure failure reported
            // by the wrapper.
            listener.onAPAdRewardVideoPresentFail(this, new APAdError(error, reason));
        }
    }

    private void notifyClick() {
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            listener.onAPAdRewardVideoClick(this);
        }
    }

    private void notifyPlayComplete() {
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            listener.onAPAdRewardVideoDidPlayComplete(this);
        }
    }

    private void notifyDismiss() {
        APAdRewardVideoListener listener = this.listener;
        if (listener != null) {
            listener.onAPAdRewardVideoDismiss(this);
        }
    }

}
