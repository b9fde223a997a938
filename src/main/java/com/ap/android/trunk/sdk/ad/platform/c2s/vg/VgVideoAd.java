/*
 * Adapts the Vg video network's static API to the AdVideoWrapBase lifecycle. Initialisation goes
 * to VgSdkInit with the integration id. Nothing is built in createNetworkAd, so loading calls
 * Vg.loadAd keyed only by the placement id. The load and play callbacks are dynamic proxies for
 * interfaces resolved by decoded class names. Each proxy call is routed by comparing the method
 * name with decoded strings and turned into a base-class callback. Readiness is whatever
 * Vg.canPlayAd reports for the placement.
 */
package com.ap.android.trunk.sdk.ad.platform.c2s.vg;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.apd.sdk.c2s.vg.show.AdConfig;
import com.apd.sdk.c2s.vg.show.LoadAdCallback;
import com.apd.sdk.c2s.vg.show.PlayAdCallback;
import com.apd.sdk.c2s.vg.show.Vg;
import com.apd.sdk.c2s.vg.show.error.VgException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class VgVideoAd extends AdVideoWrapBase {

    @Override
    public void initSdk(String appKey, String appId, AdInitCallback adInitCallback) {
        VgSdkInit.init(getContext(), getIntegrationHandler().adConfig.integrationId, appKey, adInitCallback);
    }

    @Override
    public void createNetworkAd(ScreenSize screenSize) throws Exception {
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The callback interface is resolved by reflection. If it cannot be found, the load fails
        // at once with the flag set to true, and Vg is never called.
        Class loadAdCallbackClazz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (loadAdCallbackClazz == null) {
            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            return;
        }
        // The handler returns null for every method it receives. Names it does not recognise are
        // ignored without any callback.
        Object loadAdCallbackObj = RefUtils.newInterfaceInstance(loadAdCallbackClazz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // A success-named callback is checked again through isReady rather than taken
                    // as is. A success report that leaves nothing playable is turned into a load
                    // failure.
                    if (isReady()) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    }
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        });
        // The cast holds only when the resolved interface is LoadAdCallback or extends it, because
        // the proxy implements just that resolved interface.
        Vg.loadAd(getPlacementId(), (LoadAdCallback) loadAdCallbackObj);
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // The mute state is read from the base class once, before playback starts, and passed to
        // the network through AdConfig.
        final AdConfig adConfig = new AdConfig();
        adConfig.setMuted(isMute());
        final Class playAdCallbackClazz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object playAdCallbackObj = RefUtils.newInterfaceInstance(playAdCallbackClazz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                String name = method.getName();
                if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdVideoStart(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The end callback is handled only when it carries three arguments, with the
                    // second one read as the completed-view flag. Completion is reported before
                    // close so listeners see it first. With any other argument count, neither
                    // completion nor close fires.
                    if (args.length == 3) {
                        boolean isCompletedView = (boolean) args[1];
                        if (isCompletedView) {
                            callbackAdVideoComplete(null);
                        }
                        callbackAdClose(null);
                    }
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdExposure(null);
                } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The second argument is cast to VgException, and its message is appended to a
                    // decoded prefix.
                    callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + ((VgException) args[1]).getMessage());
                }
                return null;
            }
        });
        Vg.playAd(getPlacementId(), adConfig, (PlayAdCallback) playAdCallbackObj);
    }

    @Override
    public boolean realIsReady() {
        return Vg.canPlayAd(getPlacementId());
    }

}
