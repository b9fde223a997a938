/*
 * Adapts TopOn rewarded video to AdVideoWrapBase. createNetworkAd creates an ATRewardVideoAd and
 * attaches a proxy listener that maps seven callback names to load success, load failure, video
 * start, video complete, play failure, close and click. loadNetworkAd and showNetworkAd act only
 * once rewardVideoAd exists, and realIsReady reports whether the ad is ready. Call createNetworkAd
 * first, then loadNetworkAd, and show only after the load succeeds.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * desc   : TopOn激励视频实现类
 */
public class TopOnRewardVideoWrap extends AdVideoWrapBase {

    ///////////////////////////////////////////////////////////////////////////
    // 变量参数区
    ///////////////////////////////////////////////////////////////////////////
    private ATRewardVideoAd rewardVideoAd;

    ///////////////////////////////////////////////////////////////////////////
    // 功能函数区
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // 回调函数区
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
        // The ad object is created before its listener; the listener is attached at the end of
        // this method, so a load must come after createNetworkAd returns.
        rewardVideoAd = new ATRewardVideoAd(getContext(), getPlacementId());
        // Dynamic proxy: every listener method reaches invoke and is dispatched by name through a
        // hash then equals check; unmatched names give -1 and do nothing.
        final ATRewardVideoListener rewardVideoListener = (ATRewardVideoListener) RefUtils.newInterfaceInstance(ATRewardVideoListener.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logD(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                String name = method.getName();
                // 根据回调方法名分发
                int event;
                switch (name.hashCode()) {
                    case -812638467:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 5 : -1;
                        break;
                    case -782123626:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 3 : -1;
                        break;
                    case -737095218:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 1 : -1;
                        break;
                    case -552637034:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 0 : -1;
                        break;
                    case -30482014:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 4 : -1;
                        break;
                    case 11581021:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : -1;
                        break;
                    case 1002172258:
                        event = name.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 6 : -1;
                        break;
                    default:
                        event = -1;
                        break;
                }
                switch (event) {
                    case 0:
                        // Unlike the native wrap, success is reported without a readiness check;
                        // readiness is queried later through realIsReady.
                        callbackThirdAdFillAndStartLoad(null);
                        callbackAdLoadSuccess(null);
                        break;
                    case 1:
                        // The load error arrives as the first argument and is cast to AdError to
                        // build the message.
                        AdError adError = (AdError) args[0];
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getDesc(), false);
                        break;
                    case 2:
                        callbackAdVideoStart(null);
                        break;
                    case 3:
                        callbackAdVideoComplete(null);
                        break;
                    case 4:
                        // A playback error also carries an AdError first; it is reported as an
                        // exposure failure, not a load failure.
                        AdError adError4Play = (AdError) args[0];
                        callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + adError4Play.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError4Play.getDesc());
                        break;
                    case 5:
                        callbackAdClose(null);
                        break;
                    case 6:
                        callbackAdClicked(null);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        rewardVideoAd.setAdListener(rewardVideoListener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        if (rewardVideoAd != null) {
            rewardVideoAd.load();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class runs first, then the ad is shown on the current activity, and only if it
        // was created.
        super.showNetworkAd();
        if (rewardVideoAd != null) {
            rewardVideoAd.show(getActivity());
        }
    }

    @Override
    public void initSdk(String appId, String appKey, AdInitCallback callback) {
        TopOnSdkHelper.initTopOnSdk(getContext(), appId, appKey, callback);
    }

    @Override
    public boolean realIsReady() {
        // False before createNetworkAd, or whenever TopOn reports the ad is not loaded.
        return rewardVideoAd != null && rewardVideoAd.isAdReady();
    }

}
