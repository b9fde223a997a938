/*
 * Handles MAX callbacks for one rewarded load and show. MaxAdManager.loadAd sets it on the
 * rewarded ad object together with the pull id and emitter. A fill caches an AdEntry in
 * MaxAdManager.rewardedAd and completes the emitter, and a failure only completes it. Unlike the
 * other MAX listeners, the show event and revenue are taken when the video starts rather than on
 * display. Hiding or a failed display reports to AdManager.resultCallback and empties the slot.
 */
package app.ads.mediation;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;

import io.reactivex.Emitter;

public final class MaxRewardedListener
        implements MaxRewardedAdListener {
    /**
     * Stored in the AdEntry so isReady can cast it back to MaxRewardedAd.
     */
    public final MaxRewardedAd rewardedAd;
    public final String pullId;
    /**
     * May be null; each use is guarded.
     */
    public final Emitter emitter;

    public MaxRewardedListener(MaxRewardedAd rewardedAd, String pullId, Emitter emitter) {
        this.rewardedAd = rewardedAd;
        this.pullId = pullId;
        this.emitter = emitter;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Logger.log(String.format("[fill] src=%s, src_sub=%s, ad_type=%s, bid=%s", "max", ad.getNetworkName(),
                ad.getFormat().getLabel(), ad.getRevenue()));
        // The pull id captured at construction goes into both the entry and its encoded fill
        // payload; the type label is "reward".
        MaxAdManager.rewardedAd = new AdEntry(rewardedAd, "max", ad.getNetworkName(),
                AD_TYPE.REWARD.name().toLowerCase(), ad.getRevenue(), pullId,
                MaxAdManager.buildFillPayload(ad, AD_TYPE.REWARD, pullId));
        if (emitter != null) {
            emitter.onComplete();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Logger.log(String.format("[not_fill] src=%s, ad_type=%s", "max", AD_TYPE.REWARD.name()));
        // With no entry stored, rewardedAd stays null and the next pull can load again.
        if (emitter != null) {
            emitter.onComplete();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_FAIL,
                    null
            );
        }

        MaxAdManager.rewardedAd = null;
    }

    /**
     * Left empty: the show event and revenue come from onRewardedVideoStarted.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        JSONObject ext = new JSONObject();
        // The coin value comes from the cached entry and is reported with AD_SUCCESS on every
        // close, since onUserRewarded does nothing.
        ext.put("coin", MaxAdManager.rewardedAd.coinReward);
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_SUCCESS,
                    ext
            );
        }

        // Emptying the slot lets MaxAdManager.loadAd start the next rewarded load.
        MaxAdManager.rewardedAd = null;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // The click is counted for "max", and the event reuses the cached entry's pull id.
        AdManager.recordClick("max");
        String placementId = ad.getAdUnitId();
        String pullId = MaxAdManager.rewardedAd.pullId;
        OverseaSdk.trackEvent("ad_click", 0,
                MaxAdManager.buildShowEvent(ad, AD_TYPE.REWARD, placementId, pullId));
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        String placementId = ad.getAdUnitId();
        String pullId = MaxAdManager.rewardedAd.pullId;
        OverseaSdk.trackEvent("ad_show", 0,
                MaxAdManager.buildShowEvent(ad, AD_TYPE.REWARD, placementId, pullId));
        // Revenue is recorded once per started video, from the cached entry.
        AdManager.recordRevenue(MaxAdManager.rewardedAd);
    }

    /**
     * Left empty: completion and reward callbacks add nothing beyond what onAdHidden reports.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }
}
