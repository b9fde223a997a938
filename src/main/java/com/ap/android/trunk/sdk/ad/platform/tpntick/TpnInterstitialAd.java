/*
 * Wraps an interstitial ad class reached through reflection, with both class names decoded once
 * into static constants. createNetworkAd builds a proxy listener that routes close, click,
 * failure, load and exposure calls to base callbacks, then constructs the ad object with the
 * placement id. The load callback sets ready, which realIsReady reports. loadNetworkAd and
 * showNetworkAd call decoded methods on adObject, so createNetworkAd must run first.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.app.Activity;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TpnInterstitialAd extends AdInterstitialWrapBase {

    /**
     * Static initialisation decodes these names once for every instance.
     */
    private static final String IMPL_CLASS_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String LISTENER_CLASS_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    // 全屏广告对象
    private Object adObject;
    // 广告是否准备就绪
    private boolean ready;

    /**
     * 创建广告对象
     */
    @Override
    public void createNetworkAd(ScreenSize adScreenSize) throws Exception {
        Class<?> listenerClass = RefUtils.getClass(LISTENER_CLASS_NAME);
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // Uses the same message rule as the banner: the first argument's toString,
                        // or a decoded default.
                        callbackAdRequestOrLoadFailed(null, args != null && args.length > 0
                                && args[0] != null ? args[0].toString() : StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The flag is set before the callback, so realIsReady already returns true
                        // inside it.
                        ready = true;
                        callbackThirdAdFillAndLoadSuccess(null);

                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    }
                } catch (Throwable e) {
                    // Errors are printed instead of rethrown, and the proxy still returns null.
                    e.printStackTrace();
                }
                return null;
            }
        });
        Class<?> clazz = RefUtils.getClass(IMPL_CLASS_NAME);
        // The implementation must expose a public (String, listener) constructor.
        Constructor<?> ctor = clazz.getConstructor(String.class, listenerClass);
        adObject = ctor.newInstance(getPlacementId(), listener);
    }


    /**
     * 加载广告数据
     */
    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> clazz = adObject.getClass();
        Method loadMethod = RefUtils.getMethod(clazz, StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadMethod.invoke(adObject);
    }


    /**
     * 展现广告
     */
    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        Class<?> clazz = adObject.getClass();
        // The show method is looked up with a single Activity parameter and is given the currently
        // resumed activity.
        Method showMethod = RefUtils.getMethod(clazz, StringDecoder.decode(new byte[]{}, new byte[]{}), Activity.class);
        showMethod.invoke(adObject, CoreUtils.getCurrentResumedActivity());
    }

    @Override
    public boolean isVideo() {
        // Marks this adapter as a non-video interstitial.
        return false;
    }

    @Override
    public void initSdk(String platAppId, String pkgName, AdInitCallback callback) {
        TpnTickAdLoader.loadAd(getIntegrationHandler().adConfig.integrationId, callback);
    }

    @Override
    public boolean realIsReady() {
        // Returns the flag set by the load callback; it stays false until that callback fires.
        return ready;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }

}
