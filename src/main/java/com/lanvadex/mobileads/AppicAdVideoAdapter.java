/*
 * Adapts a network SDK's rewarded video to the mediation framework's custom reward-video adapter.
 * A load checks the slot id, starts SDK initialisation without waiting, and queues the creation of
 * the video object on the init manager's handler. Readiness is read from the SDK object itself
 * rather than a flag. The SDK's callbacks are passed on, load results to the load listener and
 * playback, click, close and reward events to the impression listener.
 */
package com.lanvadex.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.others.APAdError;

import java.util.Map;

public class AppicAdVideoAdapter extends CustomRewardVideoAdapter {
    private String slotId;
    private APAdRewardVideo apAdRewardVideo;

    @Override
    public String getNetworkName() {
        return AppicAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AppicAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Null until the first queued load has run, so the check is false between
        // loadCustomNetworkAd and startLoadAd.
        return apAdRewardVideo != null && apAdRewardVideo.isReady();
    }

    /**
     * Runs on the init manager's handler, and each call replaces the previous video object and its
     * listener.
     */
    private void startLoadAd(Map<String, Object> localExtra) {
        apAdRewardVideo = new APAdRewardVideo(slotId, new APAdRewardVideoListener() {
            @Override
            public void onAPAdRewardVideoLoadSuccess(APAdRewardVideo apAdRewardVideo) {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAPAdRewardVideoLoadFail(APAdRewardVideo apAdRewardVideo, APAdError apAdError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + apAdError.getCode(), apAdError.getMsg());
                }
            }

            @Override
            public void onAPAdRewardVideoPresentSuccess(APAdRewardVideo apAdRewardVideo) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAPAdRewardVideoPresentFail(APAdRewardVideo apAdRewardVideo, APAdError apAdError) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("" + apAdError.getCode(), apAdError.getMsg());
                }
            }

            @Override
            public void onAPAdRewardVideoClick(APAdRewardVideo apAdRewardVideo) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAPAdRewardVideoDismiss(APAdRewardVideo apAdRewardVideo) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo apAdRewardVideo) {
                // The reward is granted only on full playback, right after play-end; a video
                // closed early sends only the close event.
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                    mImpressionListener.onReward();
                }
            }
        });

        if (localExtra.containsKey("mute")) {
            // The value is cast to Boolean.
            apAdRewardVideo.setMute((Boolean) localExtra.get("mute"));
        }

        if (localExtra.containsKey("deeplink_tips_title")) {
            // The title is passed as given, with no emptiness check.
            apAdRewardVideo.setDeeplinkTipWithTitle((String) localExtra.get("deeplink_tips_title"));
        }

        apAdRewardVideo.load();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Without the key, slotId keeps any value from an earlier load on this instance.
        if (serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        }

        // Catches both a missing key on a first load and an empty or null value.
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Appic video slotId is empty");
            }
            return;
        }

        // The empty callbacks mean the load below does not wait for initialisation to succeed.
        AppicAdInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {
            }
        });

        AppicAdInitManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                startLoadAd(localExtra);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (apAdRewardVideo != null && activity != null) {
            // The activity itself is given to the SDK as the present target; with no video or a
            // null activity the call does nothing.
            apAdRewardVideo.presentWithViewContainer(activity);
        }
    }

    @Override
    public void destory() {
    }
}
