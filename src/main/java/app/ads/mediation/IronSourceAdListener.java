package app.ads.mediation;

import com.alibaba.fastjson.JSONObject;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.garrimex.base.oversea.YcResultListener;
import com.garrimex.base.oversea.YcSdkOversea;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;

public final class IronSourceAdListener implements LevelPlayInterstitialListener {
    @Override
    public void onAdReady(AdInfo adInfo) {
        Logger.log(String.format("[fill] src=%s, src_sub=%s, ad_type=%s, bid=%s", "iron", adInfo.getAdNetwork(), YcSdkOversea.AD_TYPE.INTER.name(), adInfo.getRevenue()));
        IronAdManager.countryCode = adInfo.getCountry();
        // For IronSource, the entry's pullId holds the pull id of the load that filled it.
        IronAdManager.interstitialAd = new AdEntry(adInfo, "iron", adInfo.getAdNetwork(), YcSdkOversea.AD_TYPE.INTER.name().toLowerCase(), adInfo.getRevenue(), IronAdManager.interstitialPullId, IronAdManager.buildFillPayload(adInfo, YcSdkOversea.AD_TYPE.INTER, IronAdManager.interstitialPullId));
        // The pull id is cleared on fill and on failure, so it applies only to the load it was
        // made for.
        IronAdManager.interstitialPullId = "";
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        Logger.log(String.format("[not_fill] src=%s, ad_type=%s", "iron", YcSdkOversea.AD_TYPE.INTER.name()));
        IronAdManager.interstitialPullId = "";
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        OverseaSdk.trackEvent("ad_show", 0, IronAdManager.buildShowEvent(adInfo, YcSdkOversea.AD_TYPE.INTER, adInfo.getInstanceId(), IronAdManager.interstitialAd.pullId));
        // Revenue is recorded when the ad opens, not in onAdShowSucceeded.
        AdManager.recordRevenue(IronAdManager.interstitialAd);
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {

    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(YcResultListener.CodeEnum.AD_FAIL, null);
        }
        // The entry is dropped after a failed show or a close, so showEntry skips IronSource
        // interstitials until the next fill.
        IronAdManager.interstitialAd = null;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        AdManager.recordClick("iron");
        OverseaSdk.trackEvent("ad_click", 0, IronAdManager.buildShowEvent(adInfo, YcSdkOversea.AD_TYPE.INTER, adInfo.getInstanceId(), IronAdManager.interstitialAd.pullId));
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        JSONObject json = new JSONObject();
        // This stays 0 if the server's reward reply has not yet come back when the ad is closed.
        json.put("coin", IronAdManager.interstitialAd.coinReward);
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(YcResultListener.CodeEnum.AD_SUCCESS, json);
        }
        IronAdManager.interstitialAd = null;
    }
}
