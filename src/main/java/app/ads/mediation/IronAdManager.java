/*
 * Wraps the IronSource LevelPlay SDK for interstitial and rewarded ads, using static state shared
 * with its listener classes. init registers the listeners, starts the SDK and sets the user id.
 * pullAd only starts a load and completes its Observable at once, so a filled ad arrives later
 * through a listener that stores an AdEntry in interstitialAd or rewardedAd. A pull id in
 * interstitialPullId or rewardedPullId marks a load in flight until a listener clears it.
 * buildShowEvent and buildFillPayload turn an AdInfo into the JSON for show and click events and
 * into the encoded fill payload.
 */
package app.ads.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class IronAdManager {

    /**
     * Stops init from running twice and gates pullAd; it is set as soon as init returns, and set
     * again in the SDK completion callback.
     */
    public static boolean initialized = false;

    /**
     * A non-null entry means a listener stored a fill; isReady checks it before asking the SDK.
     */
    public static AdEntry interstitialAd;
    public static AdEntry rewardedAd;

    /**
     * Pull id of the load in flight for each type; a non-empty value blocks a new load in pullAd,
     * and IronRewardedListener resets rewardedPullId to an empty string on fill or no-fill.
     */
    public static String interstitialPullId;
    public static String rewardedPullId;

    /**
     * IronRewardedListener overwrites this with the country of each rewarded fill.
     */
    public static String countryCode = "";

    public static void init(Context ctx) {
        if (initialized) {
            return;
        }

        // Listeners are registered before IronSource.init so fill and show callbacks from later
        // loads have a receiver.
        IronSource.setLevelPlayInterstitialListener(new IronSourceAdListener());
        IronSource.setLevelPlayRewardedVideoListener(new IronRewardedListener());

        JSONObject networkConfig = AdManager.buildNetworkConfig("iron");
        String appKey = networkConfig.getString("app_key");
        IronSource.init(ctx, appKey, () -> {
            initialized = true;
        });
        // The user id is the device ycId, the same value written as yc_id in fill payloads.
        IronSource.setUserId(OverseaSdk.deviceInfo.ycId);
        initialized = true;
    }

    /**
     * Every Observable returned here emits no items and only completes, so callers learn about
     * fills through the cached entries and isReady, not through onNext.
     */
    public static Observable pullAd(AD_TYPE adType) {
        if (!initialized) {
            return Observable.create(emitter -> {
                emitter.onComplete();
            });
        }

        // A blocked network completes at once, without generating a pull id or counting a load.
        if (AdManager.isAdBlocked("iron")) {
            return Observable.create(emitter -> emitter.onComplete());
        }

        // One pull id per call, made before subscription; it is stored only if the subscribe body
        // actually starts a load.
        String pullId = UUID.randomUUID().toString();
        // The load is counted per call, whichever branch the subscribe body later takes.
        AdManager.recordLoad("iron");
        Observable<AdEntry> observable = Observable.create(emitter -> {
            Logger.log(String.format("[pull] src=%s, ad_type=%s", "iron", adType));
            // App-open ads are not loaded through IronSource here, so that type completes with
            // nothing.
            if (AD_TYPE.APPOPEN.equals(adType)) {
                emitter.onComplete();
            } else if (AD_TYPE.INTER.equals(adType)) {
                // A new interstitial load starts only when none is cached and no pull id is
                // pending; for example, a second pull while the first load waits sees
                // interstitialPullId set and just completes.
                if (interstitialAd == null && TextUtils.isEmpty(interstitialPullId)) {
                    interstitialPullId = pullId;
                    IronSource.loadInterstitial();
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }
            } else if (AD_TYPE.REWARD.equals(adType)) {
                if (rewardedAd == null && TextUtils.isEmpty(rewardedPullId)) {
                    rewardedPullId = pullId;
                    IronSource.loadRewardedVideo();
                    emitter.onComplete();
                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }
        });

        JSONObject config = AdManager.networkConfig;
        // subscribeOn(Schedulers.io()) runs the subscribe body, including the SDK load call, on an
        // IO thread; the timeout errors the stream if it has not completed within 30000 ms.
        return observable
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Readiness needs both a cached entry and the SDK's own check; APPOPEN and any other type give
     * false.
     */
    public static boolean isReady(AD_TYPE adType) {
        boolean isReady = false;
        if (AD_TYPE.APPOPEN.equals(adType)) {

        } else if (AD_TYPE.INTER.equals(adType)) {
            if (interstitialAd != null) {
                isReady = IronSource.isInterstitialReady();
            }
        } else if (AD_TYPE.REWARD.equals(adType)) {
            if (rewardedAd != null) {
                isReady = IronSource.isRewardedVideoAvailable();
            }
        }
        return isReady;
    }

    /**
     * The pullId argument goes under pull_id and placementId under placement_id. The
     * listeners pass the instance id and the entry's pullId.
     */
    public static JSONObject buildShowEvent(AdInfo fillInfo, AD_TYPE adType, String placementId, String pullId) {
        JSONObject ext = new JSONObject();
        ext.put("pull_id", pullId);
        ext.put("src", "iron");
        ext.put("ad_type", adType.name());
        ext.put("placement_id", placementId);
        // bid_type holds the revenue precision and bid the revenue reported for this fill, while
        // src_sub and placement_id_sub name the underlying network and its ad unit.
        ext.put("bid_type", fillInfo.getPrecision());
        ext.put("bid", fillInfo.getRevenue());
        ext.put("src_sub", fillInfo.getAdNetwork());
        ext.put("placement_id_sub", fillInfo.getAdUnit());
        return ext;
    }

    /**
     * The pullId argument is written as pull_id. The JSON text is passed through
     * PayloadCodec.encode before it is returned.
     */
    public static String buildFillPayload(AdInfo fillInfo, AD_TYPE adType, String pullId) {
        JSONObject payload = new JSONObject();
        payload.put("src", "iron");
        payload.put("src_sub", fillInfo.getAdNetwork());
        payload.put("ad_type", adType.name());
        payload.put("pull_id", pullId);
        // ts is the wall-clock time when the payload is built, in epoch milliseconds.
        payload.put("ts", System.currentTimeMillis());
        payload.put("bid", fillInfo.getRevenue());
        payload.put("user_id", OverseaSdk.getUserId());
        payload.put("yc_id", OverseaSdk.deviceInfo.ycId);

        return PayloadCodec.encode(payload.toJSONString());
    }
}
