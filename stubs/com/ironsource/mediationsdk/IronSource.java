// Stand-in for IronSource LevelPlay (not served by any registry): plain, called members only.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import standin.StandInUser;

public final class IronSource {
    public static volatile String userId;
    private static volatile String appKey;
    private static volatile LevelPlayInterstitialListener interstitialListener;
    private static volatile LevelPlayRewardedVideoListener rewardedListener;
    // The filled ads, until shown.
    private static volatile AdInfo interstitial;
    private static volatile AdInfo rewardedVideo;

    private IronSource() {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void init(Context context, String appKey, InitializationListener listener) {
        IronSource.appKey = appKey;
        StandInUser.post(listener::onInitializationComplete);
    }

    public static void setUserId(String userId) {
        IronSource.userId = userId;
    }

    /** Fills for the app key given at init; without one the load fails. */
    public static void loadInterstitial() {
        String key = appKey;
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(key)) {
                interstitialListener.onAdLoadFailed(new IronSourceError());
                return;
            }
            AdInfo ad = new AdInfo(key, "interstitial");
            interstitial = ad;
            interstitialListener.onAdReady(ad);
        });
    }

    /** Fills for the app key given at init; without one no video is available. */
    public static void loadRewardedVideo() {
        String key = appKey;
        StandInUser.post(() -> {
            if (TextUtils.isEmpty(key)) {
                rewardedListener.onAdUnavailable();
                return;
            }
            AdInfo ad = new AdInfo(key, "rewarded_video");
            rewardedVideo = ad;
            rewardedListener.onAdAvailable(ad);
        });
    }

    public static boolean isInterstitialReady() {
        return interstitial != null;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideo != null;
    }

    /** Shows the filled interstitial (once); the user then clicks and closes it through StandInUser. */
    public static void showInterstitial(String placementName) {
        AdInfo ad = interstitial;
        LevelPlayInterstitialListener listener = interstitialListener;
        interstitial = null;
        if (ad == null) {
            StandInUser.post(() -> listener.onAdShowFailed(new IronSourceError(), null));
            return;
        }
        StandInUser.post(() -> {
            listener.onAdOpened(ad);
            listener.onAdShowSucceeded(ad);
        });
        StandInUser.shown(() -> listener.onAdClicked(ad), () -> listener.onAdClosed(ad));
    }

    /** Shows the filled video (once); the user then clicks and closes it through StandInUser. */
    public static void showRewardedVideo(String placementName) {
        AdInfo ad = rewardedVideo;
        LevelPlayRewardedVideoListener listener = rewardedListener;
        rewardedVideo = null;
        if (ad == null) {
            StandInUser.post(() -> listener.onAdShowFailed(new IronSourceError(), null));
            return;
        }
        Placement placement = new Placement();
        StandInUser.post(() -> listener.onAdOpened(ad));
        // The reward always arrives before the close here, while LevelPlay can deliver
        // onAdRewarded either before or after onAdClosed.
        StandInUser.shown(() -> listener.onAdClicked(placement, ad), () -> {
            listener.onAdRewarded(placement, ad);
            listener.onAdClosed(ad);
        });
    }
}
