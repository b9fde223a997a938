/*
 * Connects an AppicAd interstitial to the mediation layer's custom-interstitial contract. A load
 * checks the slot, clears readiness, and asks AppicAdInitManager to initialize. It then posts
 * startLoad on the manager's main handler, and startLoad builds and loads the ad inside
 * postOnMainThread. The SDK listener marks the ad ready and reports to mLoadListener on load, and
 * sends close, click, show and present errors to mImpressListener. show presents only after a
 * successful load, so the order is load, then an isAdReady check, then show.
 */
package com.lanvadex.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.core.others.APAdError;

import java.util.Map;

public class AppicAdInterstitialAdapter extends CustomInterstitialAdapter {

    private String slotId;
    private APAdInterstitial interstitialAd;
    /**
     * Set false at the start of each load and true only in the load-success callback. isAdReady
     * returns it and show depends on it.
     */
    private boolean isReady;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // A missing key keeps the previous slot, and an empty one ends the load with an error if a
        // load listener is set.
        if (serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        }

        if (TextUtils.isEmpty(slotId)) {
            if (null != mLoadListener)
                mLoadListener.onAdLoadError("", "AppicAd interstitial slotId is empty.");
            return;
        }
        // Cleared before the asynchronous load so that a ready flag from an earlier ad does not
        // carry over to this one.
        isReady = false;
        AppicAdInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {

            }
        });

        // Queued after the init runnable that initSDK posts on the same main handler.
        AppicAdInitManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                startLoad(localExtra);
            }
        });

    }

    private void startLoad(final Map<String, Object> localExtra) {
        // The ad object and its listener are created inside postOnMainThread, which comes from the
        // base adapter.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Background and landing-page events are ignored. Only dismiss, click, load, and
                // present results are forwarded.
                interstitialAd = new APAdInterstitial(slotId, new APAdInterstitialListener() {
                    @Override
                    public void onAPAdInterstitialDismiss(APAdInterstitial apAdInterstitial) {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClose();
                        }
                    }

                    @Override
                    public void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial apAdInterstitial) {

                    }

                    @Override
                    public void onApAdInterstitialClick(APAdInterstitial apAdInterstitial) {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClicked();
                        }
                    }

                    @Override
                    public void onApAdInterstitialDidDismissLanding(APAdInterstitial apAdInterstitial) {

                    }

                    @Override
                    public void onApAdInterstitialDidPresentLanding(APAdInterstitial apAdInterstitial) {

                    }

                    @Override
                    public void onApAdInterstitialLoadFail(APAdInterstitial apAdInterstitial, APAdError apAdError) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError(apAdError.getCode() + "", apAdError.getMsg());
                        }
                    }

                    @Override
                    public void onApAdInterstitialLoadSuccess(APAdInterstitial apAdInterstitial) {
                        // Set before onAdCacheLoaded so that a caller checking isAdReady inside
                        // that callback already sees true.
                        isReady = true;
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    @Override
                    public void onApAdInterstitialPresentFail(APAdInterstitial apAdInterstitial, APAdError apAdError) {
                        if (mImpressListener != null) {
                            // A failed present is reported as a video error, with the numeric code
                            // turned into a string.
                            mImpressListener.onInterstitialAdVideoError("" + apAdError.getCode(), apAdError.getMsg());
                        }
                    }

                    @Override
                    public void onApAdInterstitialPresentSuccess(APAdInterstitial apAdInterstitial) {
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdShow();
                        }
                    }
                });
                // Both extras are optional. "mute" must hold a Boolean, or the cast throws.
                if (localExtra.containsKey("deeplink_tips_title")) {
                    String deeplinkTitle = (String) localExtra.get("deeplink_tips_title");
                    if (!TextUtils.isEmpty(deeplinkTitle)) {
                        interstitialAd.setDeeplinkTipWithTitle(deeplinkTitle);
                    }
                }
                if (localExtra.containsKey("mute")) {
                    boolean mute = (boolean) localExtra.get("mute");
                    interstitialAd.setMute(mute);
                }
                interstitialAd.load();
            }
        });

    }

    @Override
    public boolean isAdReady() {
        return isReady;
    }

    @Override
    public void show(Activity activity) {
        // Each guard returns without any callback, so a call before load success, or with a null
        // activity, does nothing.
        if (!isReady) {
            return;
        }
        if (interstitialAd == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        interstitialAd.presentWithActivity(activity);
    }

    @Override
    public String getNetworkName() {
        return AppicAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return AppicAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }
}
