/*
 * Keeps TopOn's state in static fields shared by every caller. init starts the SDK once; pullAd
 * then loads one ad of a type through a per-format listener, which stores the filled entry in
 * appOpenAd, interstitialAd or rewardedAd rather than emitting it. pickEntry hands back that entry
 * while TopOn still calls it ready. The same listener later reports shows and clicks to OverseaSdk
 * and AdManager, and closes or failures to AdManager.resultCallback, after which the cached entry
 * is cleared so the next pullAd loads again.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.garrimex.base.oversea.YcResultListener.CodeEnum;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Static state for TopOn, the counterpart of MaxAdManager and IronAdManager. There is one cached
 * entry per ad type, whose srcSub is the TopOn sub-network that filled it; shows and clicks are
 * counted under that sub-network.
 */
public class ModuleStarterB {
    /**
     * Set only as the last step of init; while false, pullAd completes at once without loading
     * anything.
     */
    public static boolean initialized = false;

    /**
     * Set by a listener when its load fills and cleared on close or playback failure; while
     * non-null, pullAd skips loading that type.
     */
    public static AdEntry appOpenAd;
    public static AdEntry interstitialAd;
    public static AdEntry rewardedAd;

    /**
     * The full-screen container that app-open ads are shown in.
     */
    public static RelativeLayout splashContainer;
    /**
     * Stays empty until init has run.
     */
    public static String toponVersion = "";
    /**
     * TopOn, when its loads are not blocked, as the stats list "max" and "iron".
     */
    public static List<String> extraSources = new ArrayList<>();
    /**
     * The sub-networks that have filled, whose show and click counts the stats report.
     */
    public static List<String> networkNames = new ArrayList<>();

    public static void init(Context ctx) {
        // A second call does nothing, so the SDK and splashContainer are created only once.
        if (initialized) {
            return;
        }
        // The same config later supplies the "appopen", "inter" and "reward" placement ids read in
        // pullAd.
        JSONObject networkConfig = AdManager.buildNetworkConfig("topon");
        ATSDK.setNetworkLogDebug(Logger.enabled);
        ATSDK.init(ctx, networkConfig.getString("app_id"), networkConfig.getString("app_key"));
        toponVersion = ATSDK.getSDKVersionName();
        splashContainer = new RelativeLayout(ctx);
        // A generated id does not clash with the ids in the app's own layouts.
        splashContainer.setId(View.generateViewId());
        // Set last, so if ATSDK.init throws, the flag stays false and a later call tries again.
        initialized = true;
    }

    /**
     * The cached entry of the type while its ad is ready, else null.
     */
    public static AdEntry pickEntry(AD_TYPE adType) {
        if (AD_TYPE.APPOPEN.equals(adType)) {
            // The cast relies on fill having stored the format's own TopOn object as the entry's
            // ad.
            return appOpenAd != null && ((ATSplashAd) appOpenAd.ad).isAdReady() ? appOpenAd : null;
        } else if (AD_TYPE.INTER.equals(adType)) {
            return interstitialAd != null && ((ATInterstitial) interstitialAd.ad).isAdReady() ? interstitialAd : null;
        } else if (AD_TYPE.REWARD.equals(adType)) {
            return rewardedAd != null && ((ATRewardVideoAd) rewardedAd.ad).isAdReady() ? rewardedAd : null;
        }
        // Any other type has no TopOn entry.
        return null;
    }

    /**
     * Completes when the listener reports fill or no-fill, or errors after 30000 ms. A blocked or
     * not yet started TopOn completes at once.
     */
    public static Observable<AdEntry> pullAd(AD_TYPE adType, Activity activity) {
        // Removing before adding keeps "topon" in the list at most once, and leaves it out while
        // blocked.
        extraSources.remove("topon");
        if (AdManager.isAdBlocked("topon")) {
            return Observable.create(emitter -> emitter.onComplete());
        }
        extraSources.add("topon");
        // While not started, TopOn still counts as a source but loads nothing.
        if (!initialized) {
            return Observable.create(emitter -> emitter.onComplete());
        }
        // One id per call, shared by the fill payload and by the show and click events of whatever
        // this load fills.
        String pullId = UUID.randomUUID().toString();
        // Counted when pullAd is called, before and regardless of subscription.
        AdManager.recordLoad("topon");
        // Runs on each subscription, so subscribing twice starts two loads. It never calls onNext:
        // success and no-fill both only complete, and a fill is visible solely through the static
        // field.
        Observable<AdEntry> observable = Observable.create(emitter -> {
            Logger.log(String.format("[pull] src=%s, ad_type=%s", "topon", adType));
            JSONObject config = AdManager.buildNetworkConfig("topon");
            // A type that already has a cached entry falls through to the final branch.
            if (AD_TYPE.APPOPEN.equals(adType) && appOpenAd == null) {
                SplashListener listener = new SplashListener(pullId, emitter);
                // The ad needs the listener at construction, so the listener's splashAd is set
                // afterwards. It must be set before loadAd, because onAdLoaded reads it.
                listener.splashAd = new ATSplashAd(activity, config.getString("appopen"), listener);
                listener.splashAd.loadAd();
            } else if (AD_TYPE.INTER.equals(adType) && interstitialAd == null) {
                ATInterstitial ad = new ATInterstitial(activity, config.getString("inter"));
                ad.setAdListener(new InterstitialListener(ad, pullId, emitter));
                ad.load();
            } else if (AD_TYPE.REWARD.equals(adType) && rewardedAd == null) {
                ATRewardVideoAd ad = new ATRewardVideoAd(activity, config.getString("reward"));
                ad.setAdListener(new RewardedListener(ad, pullId, emitter));
                ad.load();
            } else {
                // A cached ad, or an unknown type, needs no load.
                emitter.onComplete();
            }
        });
        // With no completion within 30 s, subscribers get a TimeoutException error; the load
        // itself runs on an io thread.
        return observable
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io());
    }

    public static JSONObject buildShowEvent(ATAdInfo info, AD_TYPE adType, String pullId) {
        JSONObject ext = new JSONObject();
        ext.put("pull_id", pullId);
        ext.put("src", "topon");
        ext.put("ad_type", adType.name());
        ext.put("placement_id", info.getTopOnPlacementId());
        // An ecpm of 3000 gives a bid of 3, the per-show unit the fill entry also uses.
        ext.put("bid", info.getEcpm() / 1000);
        // The sub-network that filled, the same name fill counts shows and clicks under.
        ext.put("src_sub", info.getNetworkName());
        return ext;
    }

    public static String buildFillPayload(ATAdInfo info, AD_TYPE adType, String pullId) {
        JSONObject payload = new JSONObject();
        payload.put("src", "topon");
        payload.put("src_sub", info.getNetworkName());
        payload.put("ad_type", adType.name());
        payload.put("pull_id", pullId);
        // Timestamp of building the payload, which happens at fill time.
        payload.put("ts", System.currentTimeMillis());
        payload.put("bid", info.getEcpm() / 1000);
        payload.put("user_id", OverseaSdk.getUserId());
        payload.put("yc_id", OverseaSdk.deviceInfo.ycId);
        // The JSON is stored in encoded form in the entry, not as plain text.
        return PayloadCodec.encode(payload.toJSONString());
    }

    /**
     * The entry of a filled ad, from the ad TopOn ranks first. Its ecpm is per thousand shows;
     * the bid is per show, as MAX and IronSource give it.
     */
    static AdEntry fill(Object ad, ATAdInfo info, AD_TYPE adType, String pullId) {
        String srcSub = info.getNetworkName();
        Logger.log(String.format("[fill] src=%s, src_sub=%s, ad_type=%s, bid=%s", "topon", srcSub, adType, info.getEcpm()));
        // Each sub-network is listed only once, in the order it first filled.
        if (!networkNames.contains(srcSub)) {
            networkNames.add(srcSub);
        }
        // The ad type is stored lower-case, so INTER is kept as "inter".
        return new AdEntry(ad, "topon", srcSub, adType.name().toLowerCase(), info.getEcpm() / 1000,
                pullId, buildFillPayload(info, adType, pullId));
    }

    static void finishFail() {
        // With no result callback set, the failure goes unreported.
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(CodeEnum.AD_FAIL, null);
        }
    }

    static void finishClosed(AdEntry entry) {
        JSONObject ext = new JSONObject();
        // Reports zero coins when no entry is cached.
        ext.put("coin", entry == null ? 0 : entry.coinReward);
        if (AdManager.resultCallback != null) {
            AdManager.resultCallback.finish(CodeEnum.AD_SUCCESS, ext);
        }
    }

    static void shown(AdEntry entry, ATAdInfo info, AD_TYPE adType) {
        // Reads entry.pullId, so entry must be the filled, still cached entry.
        OverseaSdk.trackEvent("ad_show", 0, buildShowEvent(info, adType, entry.pullId));
        AdManager.recordRevenue(entry);
    }

    static void clicked(AdEntry entry, ATAdInfo info, AD_TYPE adType) {
        AdManager.recordClick(entry.srcSub);
        OverseaSdk.trackEvent("ad_click", 0, buildShowEvent(info, adType, entry.pullId));
    }

    /**
     * One listener per splash load. It carries that load's pullId and emitter, and on fill stores
     * the splash ad it was given.
     */
    static final class SplashListener implements ATSplashAdListener {
        final String pullId;
        final Emitter<AdEntry> emitter;
        ATSplashAd splashAd;

        SplashListener(String pullId, Emitter<AdEntry> emitter) {
            this.pullId = pullId;
            this.emitter = emitter;
        }

        @Override
        public void onAdLoaded(boolean isTimeout) {
            // The isTimeout flag is ignored: any load report fills the entry from the top-ranked
            // ad.
            appOpenAd = fill(splashAd, splashAd.checkAdStatus().getATTopAdInfo(), AD_TYPE.APPOPEN, pullId);
            emitter.onComplete();
        }

        @Override
        public void onAdLoadTimeout() {
            // Timeout and no-fill only complete, so pullAd ends normally rather than with an
            // error.
            Logger.log(String.format("[not_fill] src=%s, ad_type=%s", "topon", AD_TYPE.APPOPEN));
            emitter.onComplete();
        }

        @Override
        public void onNoAdError(AdError error) {
            Logger.log(String.format("[not_fill] src=%s, ad_type=%s, %s", "topon", AD_TYPE.APPOPEN, error.getFullErrorInfo()));
            emitter.onComplete();
        }

        @Override
        public void onAdShow(ATAdInfo info) {
            shown(appOpenAd, info, AD_TYPE.APPOPEN);
        }

        @Override
        public void onAdClick(ATAdInfo info) {
            clicked(appOpenAd, info, AD_TYPE.APPOPEN);
        }

        @Override
        public void onAdDismiss(ATAdInfo info, ATSplashAdExtraInfo extraInfo) {
            // The container is hidden before the close is reported to the caller.
            splashContainer.setVisibility(View.GONE);
            finishClosed(appOpenAd);
            // Cleared after finishClosed has read the coin reward, so the next pullAd loads a new
            // splash ad.
            appOpenAd = null;
        }
    }

    static final class InterstitialListener implements ATInterstitialListener {
        final ATInterstitial ad;
        final String pullId;
        final Emitter<AdEntry> emitter;

        InterstitialListener(ATInterstitial ad, String pullId, Emitter<AdEntry> emitter) {
            this.ad = ad;
            this.pullId = pullId;
            this.emitter = emitter;
        }

        @Override
        public void onInterstitialAdLoaded() {
            // The ad kept by the listener is the one stored, with the info of the ad TopOn ranks
            // first.
            interstitialAd = fill(ad, ad.checkAdStatus().getATTopAdInfo(), AD_TYPE.INTER, pullId);
            emitter.onComplete();
        }

        @Override
        public void onInterstitialAdLoadFail(AdError error) {
            Logger.log(String.format("[not_fill] src=%s, ad_type=%s, %s", "topon", AD_TYPE.INTER, error.getFullErrorInfo()));
            emitter.onComplete();
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo info) {
            clicked(interstitialAd, info, AD_TYPE.INTER);
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo info) {
            shown(interstitialAd, info, AD_TYPE.INTER);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo info) {
            finishClosed(interstitialAd);
            interstitialAd = null;
        }

        /**
         * Video start and end change no state; the show is counted in onInterstitialAdShow.
         */
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo info) {
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo info) {
        }

        @Override
        public void onInterstitialAdVideoError(AdError error) {
            // A playback error reports a failure and drops the cached ad, so it is never shown
            // again.
            finishFail();
            interstitialAd = null;
        }
    }

    static final class RewardedListener implements ATRewardVideoListener {
        final ATRewardVideoAd ad;
        final String pullId;
        final Emitter<AdEntry> emitter;

        RewardedListener(ATRewardVideoAd ad, String pullId, Emitter<AdEntry> emitter) {
            this.ad = ad;
            this.pullId = pullId;
            this.emitter = emitter;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            rewardedAd = fill(ad, ad.checkAdStatus().getATTopAdInfo(), AD_TYPE.REWARD, pullId);
            emitter.onComplete();
        }

        @Override
        public void onRewardedVideoAdFailed(AdError error) {
            Logger.log(String.format("[not_fill] src=%s, ad_type=%s, %s", "topon", AD_TYPE.REWARD, error.getFullErrorInfo()));
            emitter.onComplete();
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo info) {
            // For rewarded ads, the show and its revenue are counted when playback starts.
            shown(rewardedAd, info, AD_TYPE.REWARD);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo info) {
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info) {
            // As with the interstitial, a playback failure ends the request as failed and clears
            // the cache.
            finishFail();
            rewardedAd = null;
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo info) {
            // The close reports the entry's coinReward, then clears the entry for the next load.
            finishClosed(rewardedAd);
            rewardedAd = null;
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo info) {
            clicked(rewardedAd, info, AD_TYPE.REWARD);
        }

        /**
         * The reward callback changes nothing; the coins reach the caller only through
         * finishClosed on close.
         */
        @Override
        public void onReward(ATAdInfo info) {
        }
    }
}
