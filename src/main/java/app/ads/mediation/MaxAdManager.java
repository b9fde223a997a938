/*
 * Wraps AppLovin MAX for app-open, interstitial and rewarded ads, with one static AdEntry slot per
 * type shared with the three Max listener classes. init starts the SDK once. pullAd makes a pull
 * id and returns an Observable whose subscribe body calls loadAd, which builds the ad object for
 * the requested type and hands it, the pull id and the emitter to a listener. That listener stores
 * the filled entry and completes the emitter, so unless an ad is already cached, the Observable
 * ends only when the load resolves or the 30 s timeout fires. isReady and the two builders read
 * that state and the MaxAd fill data.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.garrimex.base.oversea.YcSdkOversea.AD_TYPE;

import app.oversea.core.Logger;
import app.oversea.core.OverseaSdk;
import app.oversea.core.PayloadCodec;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MaxAdManager {
    /**
     * Stops init from running twice; it is set once init has handed off to the SDK, and again in
     * the completion callback.
     */
    public static boolean initialized = false;

    // Loaded ads — null means no ad cached for that type
    public static AdEntry interstitialAd;
    public static AdEntry rewardedAd;
    public static AdEntry appOpenAd;

    public static void init(Context ctx) {
        if (initialized) {
            return;
        }

        JSONObject networkConfig = AdManager.buildNetworkConfig("max");
        String appKey = networkConfig.getString("app_key");
        // loadAd repeats this getInstance call with the same app key to get the sdk it passes to
        // each ad object.
        AppLovinSdkSettings settings = new AppLovinSdkSettings(ctx);
        AppLovinSdk sdk = AppLovinSdk.getInstance(appKey, settings, ctx);

        sdk.setMediationProvider("max");
        // The user identifier is the device ycId, matching yc_id in fill payloads.
        sdk.setUserIdentifier(OverseaSdk.deviceInfo.ycId);
        AppLovinSdk.initializeSdk(ctx, configuration -> {
            initialized = true;
            // Within this class the country code comes only from the SDK configuration once init
            // completes; until then it stays an empty string.
            countryCode = configuration.getCountryCode();
        });
        initialized = true;
    }

    public static String countryCode = "";

    /**
     * An entry counts as ready only if it exists and its stored ad, cast to the MAX class for that
     * type, reports ready; the casts rely on each listener storing the matching MAX ad object in
     * AdEntry.ad. Any other type gives false.
     */
    public static boolean isReady(AD_TYPE adType) {
        boolean isReady = false;
        if (AD_TYPE.APPOPEN.equals(adType)) {
            if (appOpenAd != null && ((MaxAppOpenAd) appOpenAd.ad).isReady()) {
                isReady = true;
            }
        } else if (AD_TYPE.INTER.equals(adType)) {
            if (interstitialAd != null && ((MaxInterstitialAd) interstitialAd.ad).isReady()) {
                isReady = true;
            }
        } else if (AD_TYPE.REWARD.equals(adType)) {
            if (rewardedAd != null && ((MaxRewardedAd) rewardedAd.ad).isReady()) {
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * Same fields as the IronSource event, plus title, which holds the MaxAd placement.
     */
    public static JSONObject buildShowEvent(MaxAd fillAd, AD_TYPE adType, String placementId, String pullId) {
        JSONObject ext = new JSONObject();
        ext.put("pull_id", pullId);
        ext.put("src", "max");
        ext.put("ad_type", adType.name());
        ext.put("placement_id", placementId);
        ext.put("bid_type", fillAd.getRevenuePrecision());
        ext.put("bid", fillAd.getRevenue());
        ext.put("title", fillAd.getPlacement());
        ext.put("src_sub", fillAd.getNetworkName());
        ext.put("placement_id_sub", fillAd.getNetworkPlacement());
        return ext;
    }

    /**
     * Built like the IronSource fill payload: bid is the MaxAd revenue and ts the time of
     * encoding.
     */
    public static String buildFillPayload(MaxAd fillAd, AD_TYPE adType, String pullId) {
        JSONObject payload = new JSONObject();
        payload.put("src", "max");
        payload.put("src_sub", fillAd.getNetworkName());
        payload.put("ad_type", adType.name());
        payload.put("pull_id", pullId);
        payload.put("ts", System.currentTimeMillis());
        payload.put("bid", fillAd.getRevenue());
        payload.put("user_id", OverseaSdk.getUserId());
        payload.put("yc_id", OverseaSdk.deviceInfo.ycId);

        return PayloadCodec.encode(payload.toJSONString());
    }

    public static Observable<AdEntry> pullAd(AD_TYPE adType, Activity activity) {
        // A blocked network completes at once, without counting a load.
        if (AdManager.isAdBlocked("max")) {
            return Observable.create(emitter -> emitter.onComplete());
        }

        // The pull id is fixed when pullAd is called, so every subscription to the returned
        // Observable shares it.
        String pullId = UUID.randomUUID().toString();
        // The attempt is counted at call time, before anything subscribes.
        AdManager.recordLoad("max");
        Observable<AdEntry> observable = Observable.create(new ObservableOnSubscribe<AdEntry>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<AdEntry> emitter) throws Exception {
                // An exception thrown by loadAd escapes subscribe, and Observable.create delivers
                // it to the subscriber as an error.
                loadAd(adType, activity, pullId, emitter);
            }
        });

        JSONObject config = AdManager.networkConfig;
        // subscribeOn(Schedulers.io()) runs loadAd on an IO thread; the timeout errors the stream
        // if no listener completes the emitter within 30000 ms.
        return observable
                .timeout(30000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Completes the emitter itself only when an ad of that type is already cached or the type is
     * unknown; otherwise completion is left to the listener that receives the emitter.
     */
    public static void loadAd(AD_TYPE adType, Activity activity, String pullId, ObservableEmitter emitter) throws Exception {
        // Load ad from AppLovin MAX
        Logger.log(String.format("[pull] src=%s, ad_type=%s", "max", adType));

        // The application context backs the SDK lookup, while the activity itself goes to the
        // interstitial and rewarded ad objects.
        Context ctx = activity.getApplicationContext();
        JSONObject networkConfig = AdManager.buildNetworkConfig("max");
        String appKey = networkConfig.getString("app_key");
        AppLovinSdkSettings settings = new AppLovinSdkSettings(ctx);
        AppLovinSdk sdk = AppLovinSdk.getInstance(appKey, settings, ctx);
        if (AD_TYPE.APPOPEN.equals(adType)) {
            // A cached app-open ad short-circuits the load, so a repeated pull does not replace an
            // unshown ad.
            if (appOpenAd != null) {
                emitter.onComplete();
            } else {
                // Each ad unit id is read from the "max" network config under appopen, inter or
                // reward.
                String appOpenId = AdManager.buildNetworkConfig("max").getString("appopen");
                MaxAppOpenAd maxAppOpenAd = new MaxAppOpenAd(appOpenId, sdk);
                // Add the listener and load the ad. See onAdLoaded()
                maxAppOpenAd.setListener(new MaxAppOpenListener(maxAppOpenAd, pullId, emitter));
                maxAppOpenAd.loadAd();
            }

        } else if (AD_TYPE.INTER.equals(adType)) {
            if (interstitialAd != null) {
                emitter.onComplete();
            } else {
                String interId = AdManager.buildNetworkConfig("max").getString("inter");
                MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(interId, sdk, activity);
                maxInterstitialAd.setListener(new MaxInterstitialListener(maxInterstitialAd, pullId, emitter));
                maxInterstitialAd.loadAd();
            }

        } else if (AD_TYPE.REWARD.equals(adType)) {
            if (rewardedAd != null) {
                emitter.onComplete();
            } else {
                String rewardId = AdManager.buildNetworkConfig("max").getString("reward");
                // The rewarded ad comes from MaxRewardedAd.getInstance rather than a constructor;
                // a new listener carrying this pull's id and emitter is set on it before each
                // load.
                MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(rewardId, sdk, activity);
                maxRewardedAd.setListener(new MaxRewardedListener(maxRewardedAd, pullId, emitter));
                // Load the ad
                maxRewardedAd.loadAd();
            }

        } else {
            emitter.onComplete();
        }
    }
}
