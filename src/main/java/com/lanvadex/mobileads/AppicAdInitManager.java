/*
 * Holds one shared instance that starts the AppicAd SDK and gives the adapters the main-thread
 * Handler they post their loads on. getInstance creates the instance lazily under the class lock.
 * initSDK reads "app_id" and reports failure at once when it is empty. Otherwise it posts
 * APSDK.init to the main looper and forwards the SDK's success or failure message to the callback.
 * Adapters call initSDK first and then post their own load on the same handler, so initialization
 * is queued ahead of each load.
 */
package com.lanvadex.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.ap.android.trunk.sdk.core.APSDK;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.utils.APSDKListener;

import java.util.Map;

public class AppicAdInitManager extends ATInitMediation {

    /**
     * Runs on the main looper, and its first-in, first-out order is what puts init before each
     * adapter's load.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AppicAdInitManager() {

    }

    private static AppicAdInitManager sInstance;

    /**
     * The method is synchronized so that first calls from several threads still create only one
     * instance.
     */
    public synchronized static AppicAdInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppicAdInitManager();
        }
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public String getNetworkName() {
        return "AppicAd";
    }

    @Override
    public String getNetworkVersion() {
        return APSDK.getSdkVersion();
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> map, final MediationInitCallback callback) {
        initSDK(context, map, false, callback);

    }

    public void initSDK(final Context context, Map<String, Object> map, boolean customIMEI, final MediationInitCallback callback) {
        // A missing key gives null, which TextUtils.isEmpty treats as empty. A value that is not a
        // String throws ClassCastException.
        final String appId = (String) map.get("app_id");
        if (TextUtils.isEmpty(appId)) {
            if (null != callback) {
                callback.onFail("AppicAd appId is empty");
            }
            return;
        }

        // Each call with an app id posts its own APSDK.init. Nothing here records whether an
        // earlier call already succeeded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                APSDK.init(context, appId, new APSDKListener() {

                    @Override
                    public void onSDKInitializeSuccess() {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onSDKInitializeFail(APAdError error) {
                        if (null != callback) {
                            callback.onFail(error.getMsg());
                        }
                    }
                });
            }
        });


    }
}
