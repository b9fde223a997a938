/*
 * Connects an AppicAd native ad to the mediation layer's custom-native contract. A load checks the
 * slot and asks AppicAdInitManager to initialize. It then posts startAdLoad on the manager's main
 * handler so the ad is built after init. On load success the SDK's ad is wrapped in an
 * AppicAdNativeAd and handed to mLoadListener. Later impression and click callbacks from the SDK
 * are forwarded to that wrapper.
 */
package com.lanvadex.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.core.others.APAdError;

import java.util.Map;

public class AppicAdNativeAdapter extends CustomNativeAdapter {

    private String slotId;
    private APAdNative nativeAd;
    /**
     * Stays null until load success, so impression or click callbacks before then are dropped.
     */
    private AppicAdNativeAd appicAdNative;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtras) {
        // A missing key keeps the previous slot, and an empty one ends the load with an error if a
        // load listener is set.
        if (serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        }

        if (TextUtils.isEmpty(slotId)) {
            if (null != mLoadListener)
                mLoadListener.onAdLoadError("", "AppicAd slotId is empty.");
            return;
        }

        AppicAdInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {

            }
        });

        // Queued on the main handler after the init runnable, with the caller's context kept for
        // the wrapper.
        AppicAdInitManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                startAdLoad(context, localExtras);
            }
        });

    }

    private void startAdLoad(final Context context, Map<String, Object> localExtras) {
        nativeAd = new APAdNative(slotId, new APAdNativeListener() {
            @Override
            public void onAPAdNativePresentSuccess(APAdNative apAdNative) {
                if (appicAdNative != null) {
                    appicAdNative.notifyAdImpression();
                }
            }

            @Override
            public void onApAdNativeApplicationWillEnterBackground(APAdNative apAdNative) {

            }

            @Override
            public void onApAdNativeDidClick(APAdNative apAdNative) {
                if (appicAdNative != null) {
                    appicAdNative.notifyAdClicked();
                }
            }

            @Override
            public void onApAdNativeDidDismissLanding(APAdNative apAdNative) {

            }

            @Override
            public void onApAdNativeDidLoadFail(APAdNative apAdNative, APAdError apAdError) {
                if(mLoadListener != null) {
                    mLoadListener.onAdLoadError(apAdError.getCode()+"", apAdError.getMsg());
                }
            }

            @Override
            public void onApAdNativeDidLoadSuccess(APAdNative apAdNative) {
                // The loaded SDK object is wrapped together with the context from the load call.
                // The wrapper's constructor fills the text, images, and media type before the
                // cache is reported.
                appicAdNative = new AppicAdNativeAd(apAdNative, context);
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(appicAdNative);
                }
            }

            @Override
            public void onApAdNativeDidPresentLanding(APAdNative apAdNative) {

            }
        });
        // Only a non-empty "deeplink_tips_title" is applied, and it is set before load().
        if (localExtras.containsKey("deeplink_tips_title")) {
            String deeplinkTitle = (String) localExtras.get("deeplink_tips_title");
            if (!TextUtils.isEmpty(deeplinkTitle)) {
                nativeAd.setDeeplinkTipWithTitle(deeplinkTitle);
            }
        }
        nativeAd.load();
    }

    @Override
    public String getNetworkName() {
        return AppicAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        // Releases the SDK ad created by the latest load. The wrapper has its own destroy.
        if (nativeAd != null) {
            nativeAd.destroy();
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
