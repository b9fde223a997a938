/*
 * Connects the AppicAd banner to the mediation layer's custom-banner contract. loadCustomNetworkAd
 * reads the slot from the server extras and asks the shared AppicAdInitManager to start the SDK.
 * It then posts the real load onto that manager's main-looper handler, so when an app id is
 * present the init runnable runs before the load. loadBannerAd picks a size from the requested
 * height, builds the view with a listener that sends load results to mLoadListener and clicks and
 * shows to mImpressionEventListener, and starts the load. getBannerView returns that view, and the
 * getters report network details through the manager.
 */
package com.lanvadex.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.MediationInitCallback;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerSize;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.core.others.APAdError;

import java.util.Map;

public class AppicAdBannerAdapter extends CustomBannerAdapter {

    /**
     * Created in loadBannerAd on the main thread, so getBannerView returns null until a posted
     * load has run.
     */
    private APAdBannerView bannerView;
    /**
     * A missing "slot_id" key keeps the value from an earlier load, while a null or empty value
     * stops this load with an error.
     */
    private String slotId;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        if (serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        }
        if (TextUtils.isEmpty(slotId)) {
            mLoadListener.onAdLoadError("", "AppicAd slotId is empty");
            return;
        }

        // Both init callbacks are empty, so the load below is posted whatever the init outcome.
        AppicAdInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {

            }
        });

        // The same main-looper handler runs tasks in order, so this load runs after the APSDK.init
        // that initSDK just posted. The view is then created on the main thread.
        AppicAdInitManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd(localExtra);
            }
        });

    }


    private void loadBannerAd(Map<String, Object> localExtra) {

        // Zero means no size was requested. A value that is not an Integer throws
        // ClassCastException, and a null value throws NullPointerException on unboxing.
        int imageAcceptedWidth = 0;
        int imageAcceptedHeight = 0;
        if (localExtra.containsKey("width")) {
            imageAcceptedWidth = (int) localExtra.get("width");
        }
        if (localExtra.containsKey("height")) {
            imageAcceptedHeight = (int) localExtra.get("height");
        }

        // Height chooses the slot. Below 60 gives 320x50, 60 to 89 gives 468x60, and 90 or more
        // gives 728x90. For example, height 75 gives 468x60 and height 0 keeps 320x50.
        APAdBannerSize bannerSize = APAdBannerSize.APAdBannerSize320x50;
        if (imageAcceptedHeight >= 60 && imageAcceptedHeight < 90) {
            bannerSize = APAdBannerSize.APAdBannerSize468x60;
        } else if (imageAcceptedHeight < 60 && imageAcceptedHeight >= 90) {
            bannerSize = APAdBannerSize.APAdBannerSize468x60;
        } else if (imageAcceptedHeight >= 90) {
            bannerSize = APAdBannerSize.APAdBannerSize728x90;
        }

        // A load failure passes the SDK's numeric code as a string. Load success reports a cached
        // ad, and clicks and presents go to the impression listener when one is set.
        bannerView = new APAdBannerView(slotId, bannerSize, new APAdBannerViewListener() {
            @Override
            public void onAPAdBannerViewClick(APAdBannerView adBannerView) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onAPAdBannerViewLoadFail(APAdBannerView adBannerView, APAdError apAdError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(apAdError.getCode()+"", apAdError.getMsg());
                }
            }

            @Override
            public void onAPAdBannerViewLoadSuccess(APAdBannerView adBannerView) {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAPAdBannerViewPresentSuccess(APAdBannerView adBannerView) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }
        });
        // Optional extras are applied before load(). A non-empty "deeplink_tips_title" becomes the
        // deeplink tip, and "refresh_time" must be an Integer.
        if (localExtra.containsKey("deeplink_tips_title")) {
            String tipsTitle = (String) localExtra.get("deeplink_tips_title");
            if (!TextUtils.isEmpty(tipsTitle)) {
                bannerView.setDeeplinkTipWithTitle(tipsTitle);
            }
        }
        if (localExtra.containsKey("refresh_time")) {
            int refreshTime = (int) localExtra.get("refresh_time");
            bannerView.setRefreshTimer(refreshTime);
        }


        // The raw requested width and height are passed on as given, apart from the size slot
        // chosen above.
        bannerView.setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight);
        bannerView.load();

    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public String getNetworkName() {
        return AppicAdInitManager.getInstance().getNetworkName();
    }

    /**
     * Overrides the base method under the name it has there. It releases the view only if a load
     * created one.
     */
    @Override
    public void destory() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return AppicAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkPlacementId() {
        // Returns the slot of the latest load, or null before any load.
        return slotId;
    }
}
