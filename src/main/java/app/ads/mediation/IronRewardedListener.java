/*
 * Receives IronSource LevelPlay rewarded-video callbacks and keeps IronAdManager's rewarded state
 * in step. A fill builds an AdEntry under the pending rewardedPullId and clears that id; a no-fill
 * only clears it. Opening and clicking track events keyed by the cached entry's pull id, and
 * closing or a failed show reports the outcome to AdManager.resultCallback and drops the entry so
 * a later pull can load again. The open, click and close callbacks read IronAdManager.rewardedAd,
 * so they expect a fill to have been stored first.
 */
package app.ads.mediation;

import com.alibaba.fastjson.JSONObject;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;

public final class IronRewardedListener
        implements LevelPlayRewardedVideoListener {
    public IronRewardedListener() {
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        String placementId = adInfo.getInstanceId();
        // The cached entry's pullId is written as pull_id in the event, and the instance id as
        // placement_id.
        String pullId = IronAdManager.rewardedAd.pullId;
        OverseaSdk.trackEvent("ad_show", 0,
                IronAdManager.buildShowEvent(adInfo, AD_TYPE.REWARD, placementId, pullId));
        // The cached entry is handed to AdManager.recordRevenue once per opened ad.
        AdManager.recordRevenue(IronAdManager.rewardedAd);
    }

    /**
     * Left empty: the coin amount is reported on close instead.
     */
    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        // The coin value comes from the cached entry's coinReward and goes out with AD_SUCCESS
        // whenever the ad closes, since onAdRewarded does nothing.
        JSONObject ext = new JSONObject();
        ext.put("coin", IronAdManager.rewardedAd.coinReward);
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_SUCCESS,
                    ext
            );
        }

        // Dropping the entry, with rewardedPullId already cleared at fill time, lets the next
        // pullAd start a new rewarded load.
        IronAdManager.rewardedAd = null;
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_FAIL,
                    null
            );
        }

        // A failed show reports AD_FAIL with no data and discards the entry the same way a close
        // does.
        IronAdManager.rewardedAd = null;
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        // The click is counted for the network before the click event is tracked.
        AdManager.recordClick("iron");
        String placementId = adInfo.getInstanceId();
        String pullId = IronAdManager.rewardedAd.pullId;
        OverseaSdk.trackEvent("ad_click", 0,
                IronAdManager.buildShowEvent(adInfo, AD_TYPE.REWARD, placementId, pullId));
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        Logger.log(String.format("[fill] src=%s, src_sub=%s, ad_type=%s, bid=%s", "iron",
                adInfo.getAdNetwork(), AD_TYPE.REWARD.name(), adInfo.getRevenue()));
        // Each fill overwrites the shared country code.
        IronAdManager.countryCode = adInfo.getCountry();
        // The entry wraps the AdInfo itself as its ad, the lowercase type "reward" and the pending
        // pull id, which the encoded fill payload also carries.
        IronAdManager.rewardedAd = new AdEntry(adInfo, "iron", adInfo.getAdNetwork(),
                AD_TYPE.REWARD.name().toLowerCase(), adInfo.getRevenue(), IronAdManager.rewardedPullId,
                IronAdManager.buildFillPayload(adInfo, AD_TYPE.REWARD, IronAdManager.rewardedPullId));
        // With rewardedAd now set, clearing the pending id still keeps pullAd from loading again
        // until the entry is dropped on close or a failed show.
        IronAdManager.rewardedPullId = "";
    }

    @Override
    public void onAdUnavailable() {
        Logger.log(String.format("[not_fill] src=%s, ad_type=%s", "iron", AD_TYPE.REWARD.name()));
        // On no-fill only the pending id is cleared; rewardedAd stays null, so the next pull can
        // load again.
        IronAdManager.rewardedPullId = "";
    }
}
