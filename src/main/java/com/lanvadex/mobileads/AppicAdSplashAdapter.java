/*
 * Adapts a network SDK's splash ad to the mediation framework's custom splash adapter, so the
 * framework can load, check and show it. A load reads the slot id from the server settings and
 * starts SDK initialisation without waiting for it. It then queues the real load on the init
 * manager's handler, which moves it onto the main thread. The SDK's callbacks set the shared ready
 * flag and pass load results to the load listener and show, click and dismiss events to the
 * impression listener, and show presents the cached ad only after that flag is set.
 */
package com.lanvadex.mobileads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.core.others.APAdError;

import java.util.Map;

public class AppicAdSplashAdapter extends CustomSplashAdapter {
    /**
     * Placement id taken from the server settings on each load; also reported back through
     * getNetworkPlacementId.
     */
    private String slotId;

    private APAdSplash splashAd;
    /**
     * Set only by the SDK's load-success callback and cleared at the start of each load, so it
     * gates both isAdReady and show.
     */
    private boolean isReady;

    @Override
    public String getNetworkName() {
        return AppicAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AppicAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        return isReady;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Only the key's presence is tested; with no key the load fails at once and no SDK work
        // starts.
        if (serverExtra.containsKey("slot_id")) {
            slotId = (String) serverExtra.get("slot_id");
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "AppicAd splash slotId is empty!");
            }
            return;
        }
        // Cleared before the new load so a previous success can't make isAdReady report an ad that
        // is still loading.
        isReady = false;

        // The init callbacks are empty, so the load below is queued whether or not initialisation
        // has finished or failed.
        AppicAdInitManager.getInstance().initSDK(context, serverExtra, true, new MediationInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {
            }
        });

        AppicAdInitManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                startLoad(localExtra);
            }
        });
    }

    private void startLoad(Map<String, Object> localExtra) {
        // The splash object is built and configured on the main thread, one more hop after the
        // handler post in loadCustomNetworkAd.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                splashAd = new APAdSplash(slotId, new APAdSplashListener() {
                    @Override
                    public void onAPAdSplashLoadFail(APAdSplash apAdSplash, APAdError apAdError) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("" + apAdError.getCode(), apAdError.getMsg());
                        }
                    }

                    @Override
                    public void onAPAdSplashLoadSuccess(APAdSplash apAdSplash) {
                        // The flag is set before the listener is told, so a show called from
                        // onAdCacheLoaded already sees the ad as ready.
                        isReady = true;
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    @Override
                    public void onAPAdSplashRenderSuccess(APAdSplash apAdSplash) {

                    }

                    @Override
                    public void onAPAdSplashDidAssembleViewFail(APAdSplash apAdSplash, APAdError apAdError) {

                    }

                    @Override
                    public void onAPAdSplashPresentTimeLeft(long l) {

                    }

                    @Override
                    public void onAPAdSplashPresentFail(APAdSplash apAdSplash, APAdError apAdError) {

                    }

                    @Override
                    public void onAPAdSplashPresentSuccess(APAdSplash apAdSplash) {

                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdShow();
                        }
                    }

                    @Override
                    public void onAPAdSplashClick(APAdSplash apAdSplash) {

                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdClicked();
                        }
                    }

                    @Override
                    public void onAPAdSplashDismiss(APAdSplash apAdSplash) {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdDismiss();
                        }
                    }

                    @Override
                    public void onAPAdSplashApplicationWillEnterBackground(APAdSplash apAdSplash) {

                    }

                    @Override
                    public void onAPAdSplashDidPresentLanding(APAdSplash apAdSplash) {

                    }

                    @Override
                    public void onAPAdSplashDidDismissLanding(APAdSplash apAdSplash) {

                    }
                });

                // Optional settings from the local extras follow; each value is cast straight to
                // the type shown, so a caller must store a Double, an Integer or a Boolean to
                // match, or the cast throws.
                if (localExtra.containsKey("deeplink_tips_title")) {
                    String buttonTitle = (String) localExtra.get("deeplink_tips_title");
                    if (!TextUtils.isEmpty(buttonTitle)) {
                        splashAd.setDeeplinkTipWithTitle(buttonTitle);
                    }
                }
                if (localExtra.containsKey("max_load_interval")) {
                    double loadInterval = (double) localExtra.get("max_load_interval");
                    splashAd.setSplashMaxLoadInterval(loadInterval);
                }
                if (localExtra.containsKey("show_interval")) {
                    int showInterval = (int) localExtra.get("show_interval");
                    splashAd.setSplashShowInterval(showInterval);
                }
                if (localExtra.containsKey("splash_bottom_view")) {
                    View splashBottomViewTemp = (View) localExtra.get("splash_bottom_view");
                    // This key must be present whenever splash_bottom_view is, because unboxing a
                    // missing value throws a NullPointerException.
                    boolean isAutoFit = (boolean) localExtra.get("is_auto_fit");
                    splashAd.setSplashBottomLayoutView(splashBottomViewTemp, isAutoFit);
                }
                // A bitmap key takes precedence: if background_bitmap is present, even with a null
                // value, bg_color is never read.
                if (localExtra.containsKey("background_bitmap")) {
                    Bitmap backgroundBitmap = (Bitmap) localExtra.get("background_bitmap");
                    if (backgroundBitmap != null) {
                        splashAd.setSplashBackgroundColor(backgroundBitmap);
                    }
                } else if (localExtra.containsKey("bg_color")) {
                    String bgColor = (String) localExtra.get("bg_color");
                    if (!TextUtils.isEmpty(bgColor)) {
                        // Color.parseColor accepts forms such as "#RRGGBB"; for example "#FF0000"
                        // gives opaque red, and an unknown string throws IllegalArgumentException.
                        splashAd.setSplashBackgroundColor(Color.parseColor(bgColor));
                    }
                }

                splashAd.load();
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Without a ready ad or a container, nothing happens and no failure event is sent; the
        // activity argument is not used.
        if (isReady && splashAd != null && container != null) {
            splashAd.presentWithViewContainer(container);
        }
    }

    @Override
    public void destory() {
    }
}
