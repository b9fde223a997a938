package app.ads.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ironsource.mediationsdk.IronSource;
import com.garrimex.base.oversea.YcResultListener;
import com.garrimex.base.oversea.YcSdkOversea;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;
import app.oversea.model.RemoteConfig;
import app.oversea.model.RevenueRecord;
import app.oversea.net.ApiClient;

public class AdManager {
    public static JSONObject networkConfig;
    public static YcResultListener resultCallback;
    public static long lastShowTime = 0;
    public static String placement;

    public static Map<YcSdkOversea.AD_TYPE, Boolean> loadingTypes = new HashMap<>();
    public static List<String> allowedPlacements = new ArrayList<>();
    /**
     * Checks Max, then TopOn, then IronSource, and stops at the first that has an ad ready. The
     * casts assume each TopOn entry holds the SDK type for its slot.
     */
    public static boolean isAdAvailable(YcSdkOversea.AD_TYPE adType) {
        boolean maxReady = MaxAdManager.isReady(adType);
        if (maxReady) {
            return true;
        }
        boolean topOnReady;
        if (YcSdkOversea.AD_TYPE.APPOPEN.equals(adType)) {
            AdEntry entry = ModuleStarterB.appOpenAd;
            topOnReady = entry != null && ((ATSplashAd) entry.ad).isAdReady();
        } else if (YcSdkOversea.AD_TYPE.INTER.equals(adType)) {
            AdEntry entry = ModuleStarterB.interstitialAd;
            topOnReady = entry != null && ((ATInterstitial) entry.ad).isAdReady();
        } else if (YcSdkOversea.AD_TYPE.REWARD.equals(adType)) {
            AdEntry entry = ModuleStarterB.rewardedAd;
            topOnReady = entry != null && ((ATRewardVideoAd) entry.ad).isAdReady();
        } else {
            topOnReady = false;
        }
        if (topOnReady) {
            return true;
        }
        return IronAdManager.isReady(adType);
    }

    public static void recordClick(String src) {
        String key = PayloadCodec.keyPrefix() + "_click_" + src;
        PayloadCodec.saveInt(key, PayloadCodec.prefs.getInt(key, 0) + 1);
    }

    /**
     * Manifest metadata gives the defaults. Any keys under networkConfig[src] then override them
     * one by one and are stored as strings. An unknown src gets only those overrides, or an empty
     * object.
     */
    public static JSONObject buildNetworkConfig(String src) {
        JSONObject config = new JSONObject();
        if ("max".equals(src)) {
            config.put("app_key", OverseaSdk.getMetaData("applovin.sdk.key"));
            config.put("inter", OverseaSdk.getMetaData("max.inter"));
            config.put("reward", OverseaSdk.getMetaData("max.reward"));
            config.put("appopen", OverseaSdk.getMetaData("max.appopen"));
        } else if ("topon".equals(src)) {
            config.put("app_key", OverseaSdk.getMetaData("topon.app_key"));
            config.put("app_id", OverseaSdk.getMetaData("topon.app_id"));
            config.put("inter", OverseaSdk.getMetaData("topon.inter"));
            config.put("reward", OverseaSdk.getMetaData("topon.reward"));
            config.put("appopen", OverseaSdk.getMetaData("topon.appopen"));
        } else if ("iron".equals(src)) {
            config.put("app_key", OverseaSdk.getMetaData("ironsource.app_key"));
        }
        if (networkConfig != null && networkConfig.containsKey(src)) {
            JSONObject networkConfig_src = networkConfig.getJSONObject(src);
            for (String key : networkConfig_src.keySet()) {
                config.put(key, networkConfig_src.getString(key));
            }
        }
        return config;
    }

    public static int getShowCount(String src) {
        String key = PayloadCodec.keyPrefix() + "_show_" + src;
        return PayloadCodec.prefs.getInt(key, 0);
    }

    /**
     * An empty allowedPlacements list means every placement is allowed. Remote "status" 0 closes
     * the placement. "pv" and "pv_load" replace the default caps of 200 shows and 1000 loads, and
     * a cap of 0 or below turns that check off.
     */
    public static boolean isAdBlocked(String placement) {
        if (allowedPlacements.size() > 0 && !allowedPlacements.contains(placement)) {
            return true;
        }
        Integer maxShowCount = 200, loadLimit = 1000;
        if (networkConfig != null && networkConfig.containsKey(placement)) {
            JSONObject config = networkConfig.getJSONObject(placement);
            if (config.containsKey("status") && config.getInteger("status") == 0) {
                Logger.log("[close]" + placement + " , status");
                return true;
            }
            if (config.containsKey("pv")) {
                maxShowCount = config.getInteger("pv");
            }
            if (config.containsKey("pv_load")) {
                loadLimit = config.getInteger("pv_load");
            }
        }
        // The count is read under keyPrefix + "_show_" + placement.
        if (maxShowCount > 0 && getShowCount(placement) >= maxShowCount) {
            Logger.log("[close]" + placement + " , pv");
            return true;
        }
        if (loadLimit > 0) {
            String key = PayloadCodec.keyPrefix() + "_load_" + placement;
            if (PayloadCodec.prefs.getInt(key, 0) >= loadLimit) {
                Logger.log("[close]" + placement + " , pv_load");
                return true;
            }
        }
        return false;
    }

    // Highest bid wins; on equal bids IronSource beats Max and TopOn beats both.
    public static AdEntry pickBestEntry(YcSdkOversea.AD_TYPE adType) {
        // Returns null when no network has an entry. An entry with a negative revenue never wins,
        // because the best bid starts at 0.
        AdEntry topOnEntry = null, ironEntry = null, maxEntry = null;
        if (YcSdkOversea.AD_TYPE.APPOPEN.equals(adType)) {
            maxEntry = MaxAdManager.appOpenAd;
        } else if (YcSdkOversea.AD_TYPE.INTER.equals(adType)) {
            maxEntry = MaxAdManager.interstitialAd;
        } else if (YcSdkOversea.AD_TYPE.REWARD.equals(adType)) {
            maxEntry = MaxAdManager.rewardedAd;
        }
        topOnEntry = ModuleStarterB.pickEntry(adType);
        if (!YcSdkOversea.AD_TYPE.APPOPEN.equals(adType)) {
            if (YcSdkOversea.AD_TYPE.INTER.equals(adType)) {
                ironEntry = IronAdManager.interstitialAd;
            } else if (YcSdkOversea.AD_TYPE.REWARD.equals(adType)) {
                ironEntry = IronAdManager.rewardedAd;
            }
        }
        // Later checks use >=, so the later network takes a tie. This ordering is what gives the
        // tie rule above.
        double maxRevenue = 0;
        AdEntry bestEntry = null;
        if (maxEntry != null && maxEntry.revenue >= maxRevenue) {
            maxRevenue = maxEntry.revenue;
            bestEntry = maxEntry;
        }
        if (ironEntry != null && ironEntry.revenue >= maxRevenue) {
            maxRevenue = ironEntry.revenue;
            bestEntry = ironEntry;
        }
        if (topOnEntry != null && topOnEntry.revenue >= maxRevenue) {
            maxRevenue = topOnEntry.revenue;
            bestEntry = topOnEntry;
        }
        return bestEntry;
    }

    public static void recordRevenue(AdEntry entry) {
        if (entry == null) {
            return;
        }
        // ARPU is stored in micro units
        long arpu_stored = PayloadCodec.prefs.getLong("arpu", 0);
        // Example: a revenue of 0.0025 adds 2500 to the stored micros.
        long arpu_new = arpu_stored + Math.round(entry.revenue * 1000000);
        PayloadCodec.saveLong("arpu", arpu_new);
        double arpu_old = arpu_stored / 1000000.0;
        double income = entry.revenue;
        RemoteConfig remoteConfig = OverseaSdk.remoteConfig;
        // A milestone fires only when this revenue crosses the limit. With "arpu=1.0", an old ARPU
        // of 0.9 plus an income of 0.2 fires it, but the next income does not. A value after
        // "arpu=" that is not a number makes parseDouble throw.
        if (remoteConfig != null && income != 0) {
            double limit;
            if (remoteConfig.ruleA != null && remoteConfig.ruleA.startsWith("arpu=")) {
                limit = Double.parseDouble(remoteConfig.ruleA.replace("arpu=", ""));
                if (arpu_old < limit && (arpu_old + income) >= limit) {
                    PayloadCodec.trackMilestone(OverseaSdk.context);
                }
            }
            if (remoteConfig.ruleB != null && remoteConfig.ruleB.startsWith("arpu=")) {
                limit = Double.parseDouble(remoteConfig.ruleB.replace("arpu=", ""));
                if (arpu_old < limit && (arpu_old + income) >= limit) {
                    PayloadCodec.trackMilestoneOnce(OverseaSdk.context);
                }
            }
        }
        RevenueRecord adrev = new RevenueRecord();
        adrev.src = entry.fillPayload;
        adrev.placement = placement;
        adrev.sceneId = entry.pullId;
        adrev.deviceInfo = OverseaSdk.deviceInfo.toString();
        adrev.arpu = arpu_new;
        adrev.revenueMicros = Math.round(entry.revenue * 1000000);
        adrev.coin = PayloadCodec.prefs.getLong("coin", 0);

        // The server reply goes to handleRewardCallback, which updates the pause deadline and the
        // coin total.
        ApiClient.report(adrev, (respCode, respJson) -> {
            handleRewardCallback(entry, respCode, respJson);
        });
    }

    public static void showEntry(Activity activity, YcSdkOversea.AD_TYPE adType, AdEntry entry) {
        if (entry == null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Shows less than 1000 ms apart are dropped. lastShowTime is updated before the network
        // checks, so a call that shows nothing still starts a new window.
        if (curTime - lastShowTime < 1000) {
            return;
        }
        lastShowTime = curTime;
        Logger.log(String.format("[show] src = %s, src_sub = %s, ad_type = %s, bid = %s", entry.src, entry.srcSub, adType.name(), entry.revenue));
        // Each network increments its show counter before calling show. Max counts under "max",
        // TopOn under the entry's srcSub, and IronSource under "iron".
        if ("max".equals(entry.src)) {
            String sceneId = placement;
            if (YcSdkOversea.AD_TYPE.INTER.equals(adType)) {
                if (MaxAdManager.interstitialAd != null) {
                    recordShow("max");
                    MaxInterstitialAd instAd = (MaxInterstitialAd) MaxAdManager.interstitialAd.ad;
                    instAd.showAd(sceneId);
                }
            } else if (YcSdkOversea.AD_TYPE.REWARD.equals(adType)) {
                if (MaxAdManager.rewardedAd != null) {
                    recordShow("max");
                    MaxRewardedAd rewardAd = (MaxRewardedAd) MaxAdManager.rewardedAd.ad;
                    rewardAd.showAd(sceneId);
                }
            } else if (YcSdkOversea.AD_TYPE.APPOPEN.equals(adType)) {
                if (MaxAdManager.appOpenAd != null) {
                    recordShow("max");
                    MaxAppOpenAd splashAd = (MaxAppOpenAd) MaxAdManager.appOpenAd.ad;
                    splashAd.showAd(sceneId);
                }
            }
        } else if ("topon".equals(entry.src)) {
            String sceneId = placement;
            if (YcSdkOversea.AD_TYPE.INTER.equals(adType)) {
                if (ModuleStarterB.interstitialAd != null) {
                    recordShow(ModuleStarterB.interstitialAd.srcSub);
                    ATInterstitial instAd = (ATInterstitial) ModuleStarterB.interstitialAd.ad;
                    instAd.show(activity, sceneId);
                }
            } else if (YcSdkOversea.AD_TYPE.REWARD.equals(adType)) {
                if (ModuleStarterB.rewardedAd != null) {
                    recordShow(ModuleStarterB.rewardedAd.srcSub);
                    ATRewardVideoAd rewardAd = (ATRewardVideoAd) ModuleStarterB.rewardedAd.ad;
                    rewardAd.show(activity, sceneId);
                }
            } else if (YcSdkOversea.AD_TYPE.APPOPEN.equals(adType)) {
                if (ModuleStarterB.appOpenAd != null) {
                    recordShow(ModuleStarterB.appOpenAd.srcSub);
                    // The splash container is reused if it is already in this activity. Otherwise
                    // it is added full screen.
                    RelativeLayout layout = activity.findViewById(ModuleStarterB.splashContainer.getId());
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                        ATSplashAd splashAd = (ATSplashAd) ModuleStarterB.appOpenAd.ad;
                        splashAd.show(activity, layout, sceneId);
                    } else {
                        activity.addContentView(ModuleStarterB.splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ModuleStarterB.splashContainer.setVisibility(View.VISIBLE);
                        ATSplashAd splashAd = (ATSplashAd) ModuleStarterB.appOpenAd.ad;
                        splashAd.show(activity, ModuleStarterB.splashContainer, sceneId);
                    }
                }
            }
        } else if ("iron".equals(entry.src)) {
            String sceneId = placement;
            if (YcSdkOversea.AD_TYPE.INTER.equals(adType)) {
                // IronSource needs both our entry and the SDK's own readiness check before it
                // shows.
                if (IronAdManager.interstitialAd != null) {
                    if (IronSource.isInterstitialReady()) {
                        recordShow("iron");
                        IronSource.showInterstitial(sceneId);
                    }
                }
            } else if (YcSdkOversea.AD_TYPE.REWARD.equals(adType)) {
                if (IronAdManager.rewardedAd != null) {
                    if (IronSource.isRewardedVideoAvailable()) {
                        recordShow("iron");
                        IronSource.showRewardedVideo(sceneId);
                    }
                }
            }
        }
    }

    public static void recordShow(String sub) {
        PayloadCodec.saveInt(PayloadCodec.keyPrefix() + "_show_" + sub, getShowCount(sub) + 1);
    }

    /**
     * This only makes sure an ad is loaded and never shows one. A rewarded load is tried first,
     * and an interstitial load is tried only if that one does not succeed. The interstitial result
     * is passed through unchanged.
     */
    public static void loadRewardOrInterstitial(Activity activity, YcResultListener resultListener) {
        if (isAdAvailable(YcSdkOversea.AD_TYPE.REWARD) || isAdAvailable(YcSdkOversea.AD_TYPE.INTER)) {
            resultListener.finish(YcResultListener.CodeEnum.AD_SUCCESS, null);
            return;
        }
        loadAd(activity, YcSdkOversea.AD_TYPE.REWARD, false, (respCode, respJson) -> {
            if (YcResultListener.CodeEnum.AD_SUCCESS == respCode) {
                resultListener.finish(respCode, null);
            } else {
                loadAd(activity, YcSdkOversea.AD_TYPE.INTER, false, (interCode, interJson) -> {
                    if (YcResultListener.CodeEnum.AD_SUCCESS == interCode) {
                        resultListener.finish(interCode, null);
                    } else {
                        resultListener.finish(interCode, null);
                    }
                });
            }
        });
    }

    /**
     * Requires a logged-in user. It prefers a rewarded ad and falls back to an interstitial. If
     * neither is ready, it loads them in that order with polling and hides the progress before
     * showing or reporting failure.
     */
    public static void showRewardAd(Activity activity, String scene_id, YcResultListener resultListener) {
        if (OverseaSdk.user == null) {
            resultListener.finish(YcResultListener.CodeEnum.LOGIN_EXPIRED, null);
            return;
        }
        if (isAdAvailable(YcSdkOversea.AD_TYPE.REWARD)) {
            showAd(activity, YcSdkOversea.AD_TYPE.REWARD, scene_id, true, resultListener);
        } else if (isAdAvailable(YcSdkOversea.AD_TYPE.INTER)) {
            showAd(activity, YcSdkOversea.AD_TYPE.INTER, scene_id, true, resultListener);
        } else {
            PayloadCodec.showProgress(activity, "Loading");
            loadAd(activity, YcSdkOversea.AD_TYPE.REWARD, true, (respCode, respJson) -> {
                if (YcResultListener.CodeEnum.AD_SUCCESS == respCode) {
                    PayloadCodec.hideProgress();
                    showAd(activity, YcSdkOversea.AD_TYPE.REWARD, scene_id, true, resultListener);
                } else {
                    loadAd(activity, YcSdkOversea.AD_TYPE.INTER, true, (interCode, interJson) -> {
                        PayloadCodec.hideProgress();
                        if (YcResultListener.CodeEnum.AD_SUCCESS == interCode) {
                            showAd(activity, YcSdkOversea.AD_TYPE.INTER, scene_id, true, resultListener);
                        } else {
                            resultListener.finish(interCode, null);
                        }
                    });
                }
            });
        }
    }

    public static void loadAd(Activity activity, YcSdkOversea.AD_TYPE adType, boolean isPoll, YcResultListener resultListener) {
        // Only one load per ad type runs at a time. A second call gets AD_LOADING at once and is
        // not queued.
        if (loadingTypes.get(adType) != null && loadingTypes.get(adType)) {
            resultListener.finish(YcResultListener.CodeEnum.AD_LOADING, null);
            return;
        }
        boolean blocked = false;
        // On a rooted device, or before the stored "pause" deadline, loading is refused with
        // AD_LIMIT.
        if ("yes".equals(OverseaSdk.deviceInfo.rooted)) {
            blocked = true;
            Logger.log("[close], root");
        } else {
            long pauseTime = PayloadCodec.prefs.getLong("pause", 0);
            if (pauseTime > 0 && System.currentTimeMillis() < pauseTime) {
                blocked = true;
                Logger.log("[close], pause");
            }
        }
        if (blocked) {
            resultListener.finish(YcResultListener.CodeEnum.AD_LIMIT, null);
            return;
        }
        loadingTypes.put(adType, true);
        // Each load keeps its own finished flag and poll count, so loads of other ad types do not
        // affect it.
        final boolean[] finished = {false};
        final int[] polls = {0};
        Observable<AdEntry> maxPull = MaxAdManager.pullAd(adType, activity);
        Observable<AdEntry> toponPull = ModuleStarterB.pullAd(adType, activity);
        Observable<AdEntry> ironPull = IronAdManager.pullAd(adType);
        // With mergeDelayError, one network failing does not cut off the others. The error is
        // raised only after all three finish.
        Observable<AdEntry> pulls = Observable.mergeDelayError(maxPull, toponPull, ironPull)
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command)));
        pulls.subscribe(new Observer<AdEntry>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AdEntry entry) {
            }

            @Override
            public void onError(Throwable e) {
                // The finished flag makes the observer and the poller report through the listener
                // only once between them. Whichever finishes first sets it.
                if (!finished[0]) {
                    loadingTypes.remove(adType);
                    finished[0] = true;
                    if (isAdAvailable(adType)) {
                        resultListener.finish(YcResultListener.CodeEnum.AD_SUCCESS, null);
                    } else {
                        // An error still counts as success if any network ended up with an ad.
                        resultListener.finish(YcResultListener.CodeEnum.AD_FAIL, null);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (!finished[0]) {
                    loadingTypes.remove(adType);
                    finished[0] = true;
                    if (isAdAvailable(adType)) {
                        resultListener.finish(YcResultListener.CodeEnum.AD_SUCCESS, null);
                    } else {
                        resultListener.finish(YcResultListener.CodeEnum.AD_NOT_FILL, null);
                    }
                }
            }
        });
        if (isPoll) {
            // Poll once a second, at most 15 times, until an ad becomes available
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (finished[0]) {
                        handler.removeCallbacks(this);
                        return;
                    }
                    if (polls[0] >= 15) {
                        handler.removeCallbacks(this);
                        loadingTypes.remove(adType);
                        finished[0] = true;
                        if (isAdAvailable(adType)) {
                            resultListener.finish(YcResultListener.CodeEnum.AD_SUCCESS, null);
                        } else {
                            resultListener.finish(YcResultListener.CodeEnum.AD_NOT_FILL, null);
                        }
                        return;
                    }
                    if (isAdAvailable(adType)) {
                        loadingTypes.remove(adType);
                        finished[0] = true;
                        resultListener.finish(YcResultListener.CodeEnum.AD_SUCCESS, null);
                    } else {
                        polls[0]++;
                        handler.postDelayed(this, 1000);
                    }
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * The listener is kept in resultCallback so the ad SDK callbacks can report show, fail and
     * close results. A later call replaces it. When an ad is shown, the result arrives through
     * those callbacks, not from here.
     */
    public static void showAd(Activity activity, YcSdkOversea.AD_TYPE adType, String scene_id, boolean noLoad, YcResultListener resultListener) {
        resultCallback = resultListener;
        // An empty scene_id is recorded as placement "default".
        if (TextUtils.isEmpty(scene_id)) {
            placement = "default";
        } else {
            placement = scene_id;
        }
        boolean interOrReward = YcSdkOversea.AD_TYPE.INTER.equals(adType) || YcSdkOversea.AD_TYPE.REWARD.equals(adType);
        // Only interstitial and rewarded ads need a logged-in user. App-open ads show without one.
        if (OverseaSdk.user == null && interOrReward) {
            resultCallback.finish(YcResultListener.CodeEnum.LOGIN_EXPIRED, null);
            return;
        }
        if (isAdAvailable(adType)) {
            AdEntry entry = pickBestEntry(adType);
            activity.runOnUiThread(() -> showEntry(activity, adType, entry));
        } else {
            // With noLoad, a missing ad is reported as AD_NOT_FILL and no load starts.
            if (noLoad) {
                resultCallback.finish(YcResultListener.CodeEnum.AD_NOT_FILL, null);
            } else {
                PayloadCodec.showProgress(activity, "Loading");
                loadAd(activity, adType, true, (respCode, respJson) -> {
                    PayloadCodec.hideProgress();
                    if (YcResultListener.CodeEnum.AD_SUCCESS == respCode) {
                        AdEntry entry = pickBestEntry(adType);
                        showEntry(activity, adType, entry);
                    } else {
                        if (resultCallback != null) {
                            resultCallback.finish(YcResultListener.CodeEnum.AD_NOT_FILL, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * isAdBlocked compares this counter against its "pv_load" cap.
     */
    public static void recordLoad(String src) {
        String key = PayloadCodec.keyPrefix() + "_load_" + src;
        PayloadCodec.saveInt(key, PayloadCodec.prefs.getInt(key, 0) + 1);
    }

    public static void handleRewardCallback(AdEntry entry, YcResultListener.CodeEnum callbackCode, JSONObject callbackJson) {
        // Only a SUCCESS reply changes any state.
        if (YcResultListener.CodeEnum.SUCCESS.equals(callbackCode)) {
            Long pause = callbackJson.getLong("pause");
            // "pause" comes in seconds and is stored as an absolute deadline in milliseconds. For
            // example, 600 gives now + 600000. A missing or non-positive value clears it.
            if (pause == null || pause <= 0) {
                PayloadCodec.remove("pause");
            } else {
                PayloadCodec.saveLong("pause", System.currentTimeMillis() + pause * 1000);
            }
            long coinNew = callbackJson.getLong("coin");
            // Kept on the entry so the close callback can return the coins earned for this view.
            entry.coinReward = coinNew;
            long coinStored = PayloadCodec.prefs.getLong("coin", 0);
            long coinAdded = coinStored + coinNew;
            PayloadCodec.saveLong("coin", coinAdded);
            RemoteConfig remoteConfig = OverseaSdk.remoteConfig;
            // Fires only when the new coins cross the limit. With "coin=100", 90 stored plus 20
            // new fires it.
            if (remoteConfig != null && coinNew != 0) {
                long limit;
                if (remoteConfig.ruleA != null && remoteConfig.ruleA.startsWith("coin=")) {
                    limit = Long.parseLong(remoteConfig.ruleA.replace("coin=", ""));
                    if (coinStored < limit && coinAdded >= limit) {
                        PayloadCodec.trackMilestone(OverseaSdk.context);
                    }
                }
                if (remoteConfig.ruleB != null && remoteConfig.ruleB.startsWith("coin=")) {
                    limit = Long.parseLong(remoteConfig.ruleB.replace("coin=", ""));
                    if (coinStored < limit && coinAdded >= limit) {
                        PayloadCodec.trackMilestoneOnce(OverseaSdk.context);
                    }
                }
            }
        }
    }
}
