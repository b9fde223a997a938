/*
 * Handles MAX callbacks for one interstitial load and show. Each pull gets a new listener from
 * MaxAdManager.loadAd, holding the ad object, pull id and emitter. A fill caches an AdEntry in
 * MaxAdManager.interstitialAd and completes the emitter, and a load failure only completes it.
 * Display tracks ad_show and records revenue, a click tracks ad_click, and hiding or a failed
 * display calls AdManager.resultCallback and empties the slot for the next load.
 */
package app.ads.mediation;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;

import io.reactivex.Emitter;

public final class MaxInterstitialListener
        implements MaxAdListener {
    /**
     * Placed in the AdEntry so isReady can cast it back to MaxInterstitialAd.
     */
    public final MaxInterstitialAd interstitialAd;
    public final String pullId;
    /**
     * May be null; each use checks for it.
     */
    public final Emitter emitter;

    public MaxInterstitialListener(MaxInterstitialAd interstitialAd, String pullId, Emitter emitter) {
        this.interstitialAd = interstitialAd;
        this.pullId = pullId;
        this.emitter = emitter;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Logger.log(String.format("[fill] src=%s, src_sub=%s, ad_type=%s, bid=%s", "max", ad.getNetworkName(),
                ad.getFormat().getLabel(), ad.getRevenue()));
        // The entry and the fill payload both carry this listener's pull id; the type label is
        // "inter".
        MaxAdManager.interstitialAd = new AdEntry(interstitialAd, "max", ad.getNetworkName(),
                AD_TYPE.INTER.name().toLowerCase(), ad.getRevenue(), pullId,
                MaxAdManager.buildFillPayload(ad, AD_TYPE.INTER, pullId));
        if (emitter != null) {
            // Completing ends the pull's Observable, which otherwise waits for its 30 s timeout.
            emitter.onComplete();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // No entry is stored on failure, so interstitialAd stays null and a later pull loads
        // again.
        Logger.log(String.format("[not_fill] src=%s, ad_type=%s", "max", AD_TYPE.INTER.name()));
        if (emitter != null) {
            emitter.onComplete();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display reports AD_FAIL with no data, then empties the slot like a normal
        // close.
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_FAIL,
                    null
            );
        }

        MaxAdManager.interstitialAd = null;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        String placementId = ad.getAdUnitId();
        // The event's pull id is read from the cached entry, and its placement_id is the MAX ad
        // unit id.
        String pullId = MaxAdManager.interstitialAd.pullId;
        OverseaSdk.trackEvent("ad_show", 0,
                MaxAdManager.buildShowEvent(ad, AD_TYPE.INTER, placementId, pullId));
        AdManager.recordRevenue(MaxAdManager.interstitialAd);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        JSONObject ext = new JSONObject();
        // Closing reports AD_SUCCESS with the entry's coinReward.
        ext.put("coin", MaxAdManager.interstitialAd.coinReward);
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_SUCCESS,
                    ext
            );
        }

        // Emptying the slot lets MaxAdManager.loadAd start the next interstitial load.
        MaxAdManager.interstitialAd = null;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // The click is counted for "max" before the event is tracked.
        AdManager.recordClick("max");
        String placementId = ad.getAdUnitId();
        String pullId = MaxAdManager.interstitialAd.pullId;
        OverseaSdk.trackEvent("ad_click", 0,
                MaxAdManager.buildShowEvent(ad, AD_TYPE.INTER, placementId, pullId));
    }
}
