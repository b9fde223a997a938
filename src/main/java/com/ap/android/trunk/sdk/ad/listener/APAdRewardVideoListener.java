/*
 * Callbacks the media gets through a rewarded video's life: load and present, each with success or
 * failure carrying an error, then click, playback finishing and dismissal. Each one passes the
 * rewarded video itself.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdRewardVideoListener {
    void onAPAdRewardVideoLoadSuccess(APAdRewardVideo rewardVideo);

    void onAPAdRewardVideoLoadFail(APAdRewardVideo rewardVideo, APAdError error);

    void onAPAdRewardVideoPresentSuccess(APAdRewardVideo rewardVideo);

    void onAPAdRewardVideoPresentFail(APAdRewardVideo rewardVideo, APAdError error);

    void onAPAdRewardVideoClick(APAdRewardVideo rewardVideo);

    void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo rewardVideo);

    void onAPAdRewardVideoDismiss(APAdRewardVideo rewardVideo);
}
