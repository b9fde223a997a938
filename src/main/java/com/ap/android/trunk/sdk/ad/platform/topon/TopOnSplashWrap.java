/*
 * Adapts an AnyThink splash ad to the AdSplashWrapBase lifecycle. initSdk hands setup to
 * TopOnSdkHelper, and createNetworkAd builds the ATSplashAd with a proxy listener that turns
 * listener calls into base-class callbacks by method name. loadNetworkAd starts the request and
 * showNetworkAd draws the ad into the container. Both skip their work while splashAd is null, so
 * createNetworkAd must run first.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import android.view.View;

import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TopOnSplashWrap extends AdSplashWrapBase {

    /**
     * Assigned in createNetworkAd; the listener, loadNetworkAd and showNetworkAd all read it.
     */
    private ATSplashAd splashAd;

    @Override
    public void initSdk(String platAppId, String pkgName, AdInitCallback callback) {
        TopOnSdkHelper.initTopOnSdk(getContext(), platAppId, pkgName, callback);
    }

    @Override
    public void createNetworkAd(ScreenSize adScreenSize) throws Exception {
        // 创建闪屏广告 对象
        ATSplashAdListener adListener = (ATSplashAdListener) RefUtils.newInterfaceInstance(ATSplashAdListener.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Logs every listener call with its method name before it is dispatched.
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                String name = method.getName();
                // A load-type callback is reported as success only if isAdReady agrees; otherwise
                // it is reported as a load failure. splashAd is already assigned here, because
                // callbacks can only follow loadAd.
                if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    if (splashAd.isAdReady()) {
                        // Fill is reported before load success, in that order.
                        callbackThirdAdFillAndStartLoad(null);
                        callbackAdLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                    }
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdExposure(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), false);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The first argument is cast to AdError, and its code and description are
                    // joined into the failure message.
                    AdError adError = (AdError) args[0];
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getCode()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClose(null);
                }
                // Unmatched listener methods are ignored, and every call returns null.
                return null;
            }
        });
        // The 3000 ms timeout goes to the ATSplashAd constructor together with the placement id
        // and the proxy listener.
        int HOT_TIMEOUT_MS = 3000;
        splashAd = new ATSplashAd(getContext(), getPlacementId(), adListener, HOT_TIMEOUT_MS, "");

    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (splashAd != null) {
            splashAd.loadAd();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        if (splashAd == null) {
            return;
        }
        // When the ad is not ready, show returns without displaying anything or reporting a
        // failure.
        if (splashAd.isAdReady()) {
            splashAd.show(getActivity(), getAdContainerView());
        }
    }

    @Override
    public View getAdView() throws Exception {
        // No standalone view is returned because show renders the ad straight into the container.
        return null;
    }


}
