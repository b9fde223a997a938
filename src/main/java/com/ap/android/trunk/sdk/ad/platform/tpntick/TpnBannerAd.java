/*
 * Wraps a banner class that is loaded by name through reflection. createNetworkAd resolves the
 * banner class and its listener interface, builds a proxy listener that maps calls to base
 * callbacks, and constructs a 320x50 dp banner. loadNetworkAd, getAdView and onDestroy each look
 * up a method by decoded name on the stored object and invoke it, so createNetworkAd must come
 * first. initSdk ignores platAppId and pkgName and passes the integration id to TpnTickAdLoader.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.content.Context;
import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TpnBannerAd extends AdBannerWrapBase {

    /**
     * Reflectively created banner instance, set in createNetworkAd and cleared in onDestroy.
     */
    private Object bannerAd;

    /**
     * 创建广告对象
     */
    @Override
    public void createNetworkAd(ScreenSize adScreenSize) throws Exception {
        Class<?> clazzBanner = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Class<?> clazzBannerAdListener = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object adListener = RefUtils.newInterfaceInstance(clazzBannerAdListener, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Any Throwable raised while dispatching, including one from a callback, is
                // swallowed, and null is returned.
                try {
                    String name = method.getName();
                    if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndStartLoad(null);
                        callbackAdLoadSuccess(null);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The failure message is args[0].toString() when a non-null first argument
                        // exists; otherwise a decoded default is used.
                        callbackAdRequestOrLoadFailed(null, args != null && args.length > 0
                                && args[0] != null ? args[0].toString() : StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    }
                } catch (Throwable ignored) {
                }
                return null;
            }
        });
        // The constructor must take exactly (String, int, int, listener); otherwise
        // NoSuchMethodException propagates out of createNetworkAd.
        Constructor<?> ctor = clazzBanner.getConstructor(String.class, int.class, int.class, clazzBannerAdListener);
        // At density 2.0 this gives 640 px wide by 100 px high.
        int screenWidth = dipToPx(getContext(), 320.0F); // 自己指定宽度
        int screenHeight = dipToPx(getContext(), 50.0F); // 自己指定高度
        bannerAd = ctor.newInstance(getPlacementId(), screenWidth, screenHeight, adListener);
    }


    /**
     * 加载banner广告
     */
    @Override
    public void loadNetworkAd() throws Exception {
        // bannerAd must already exist, or this call throws a NullPointerException.
        Class<?> cls = bannerAd.getClass();
        Method loadMethod = RefUtils.getMethod(cls, StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadMethod.invoke(bannerAd);
    }


    @Override
    public void initSdk(String platAppId, String pkgName, AdInitCallback callback) {
        TpnTickAdLoader.loadAd(getIntegrationHandler().adConfig.integrationId, callback);
    }

    @Override
    public View getAdView() throws Exception {
        Class<?> cls = bannerAd.getClass();
        Method method = RefUtils.getMethod(cls, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The reflected getter's result is cast to View, so any other type throws
        // ClassCastException.
        View view = (View) method.invoke(bannerAd);
        return view;
    }


    /**
     * @param context 上下文
     * @param dpValue DP值
     * @return 像素值
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 50 dp at density
        // 2.625 gives 131.25 + 0.5 = 131.75, which becomes 131.
        return (int) (dpValue * scale + 0.5f);

    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // destroy
        if (bannerAd != null) {
            Class<?> cls = bannerAd.getClass();
            RefUtils.getMethod(cls, StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(bannerAd);
            // Clearing the field makes a second onDestroy skip the reflected destroy call.
            bannerAd = null;
        }
    }
}
