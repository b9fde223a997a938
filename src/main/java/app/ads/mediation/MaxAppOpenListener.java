/*
 * Handles MAX callbacks for one app-open load and show. MaxAdManager.loadAd creates it with the ad
 * object, that pull's id and its emitter. A fill stores an AdEntry in MaxAdManager.appOpenAd and
 * completes the emitter, while a load failure only completes it. Display and click events take
 * their pull id from the stored entry, and hiding or a failed display reports to
 * AdManager.resultCallback and clears the slot.
 */
package app.ads.mediation;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;

import io.reactivex.Emitter;

public final class MaxAppOpenListener
        implements MaxAdListener {

    /**
     * Stored in the AdEntry so MaxAdManager.isReady can cast it back to MaxAppOpenAd.
     */
    public final MaxAppOpenAd appOpenAd;
    public final String pullId;
    /**
     * May be null; each use is guarded.
     */
    public final Emitter emitter;

    public MaxAppOpenListener(MaxAppOpenAd appOpenAd, String pullId, Emitter emitter) {
        this.appOpenAd = appOpenAd;
        this.pullId = pullId;
        this.emitter = emitter;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Logger.log(String.format("[fill] src=%s, src_sub=%s, ad_type=%s, bid=%s", "max", ad.getNetworkName(),
                ad.getFormat().getLabel(), ad.getRevenue()));
        // The pull id captured at construction keys both the entry and its encoded fill payload;
        // the lowercase type is "appopen".
        MaxAdManager.appOpenAd = new AdEntry(appOpenAd, "max", ad.getNetworkName(),
                AD_TYPE.APPOPEN.name().toLowerCase(), ad.getRevenue(), pullId,
                MaxAdManager.buildFillPayload(ad, AD_TYPE.APPOPEN, pullId));
        if (emitter != null) {
            // Completing here ends the pull's Observable before its 30 s timeout.
            emitter.onComplete();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failed load leaves appOpenAd null, so the next pull starts a new load.
        Logger.log(String.format("[not_fill] src=%s, ad_type=%s", "max", AD_TYPE.APPOPEN.name()));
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

        MaxAdManager.appOpenAd = null;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        String placementId = ad.getAdUnitId();
        String pullId = MaxAdManager.appOpenAd.pullId;
        OverseaSdk.trackEvent("ad_show", 0,
                MaxAdManager.buildShowEvent(ad, AD_TYPE.APPOPEN, placementId, pullId));
        // Revenue is recorded once per display, from the cached entry.
        AdManager.recordRevenue(MaxAdManager.appOpenAd);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        JSONObject ext = new JSONObject();
        // Closing reports AD_SUCCESS with the entry's coinReward, the same shape the rewarded flow
        // uses.
        ext.put("coin", MaxAdManager.appOpenAd.coinReward);
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(
                    CodeEnum.AD_SUCCESS,
                    ext
            );
        }

        // Clearing the slot lets MaxAdManager.loadAd start a new app-open load.
        MaxAdManager.appOpenAd = null;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // The click is counted before the click event is tracked.
        AdManager.recordClick("max");
        String placementId = ad.getAdUnitId();
        String pullId = MaxAdManager.appOpenAd.pullId;
        OverseaSdk.trackEvent("ad_click", 0,
                MaxAdManager.buildShowEvent(ad, AD_TYPE.APPOPEN, placementId, pullId));
    }
}
