/*
 * Adapts Vg interstitial video ads to the host interstitial base class. loadNetworkAd calls
 * Vg.loadAd with a reflective LoadAdCallback proxy and reports fill only when the ad is ready.
 * showNetworkAd plays the ad with the host's mute setting and maps playback events to host
 * callbacks, including video start and completion. Readiness is always asked of Vg.canPlayAd by
 * placement id, and there is no local state. Load, readiness and play are linked only by
 * getPlacementId.
 */
package com.ap.android.trunk.sdk.ad.platform.c2s.vg;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.apd.sdk.c2s.vg.show.AdConfig;
import com.apd.sdk.c2s.vg.show.LoadAdCallback;
import com.apd.sdk.c2s.vg.show.PlayAdCallback;
import com.apd.sdk.c2s.vg.show.Vg;
import com.apd.sdk.c2s.vg.show.error.VgException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class VgInterstitialAdapter extends AdInterstitialWrapBase {

    @Override
    public void createNetworkAd(ScreenSize size) throws Exception {

    }

    @Override
    public void initSdk(String proxyID, String proxyPlacementID, AdInitCallback listener) {
        VgSdkInit.init(getContext(), getIntegrationHandler().adConfig.integrationId, proxyID, listener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> loadAdCallbackClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // If the load callback interface cannot be resolved, failure is reported and Vg.loadAd is
        // never called.
        if (loadAdCallbackClass == null) {

            callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            return;
        }

        // Callback methods are dispatched by name through a dynamic proxy
        final Object loadAdCallbackInstance = RefUtils.newInterfaceInstance(loadAdCallbackClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String method_name = method.getName();
                if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Even after the SDK signals a successful load, fill is reported only if
                    // isReady() agrees. Otherwise the attempt is reported as a load failure.
                    if (isReady()) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                    }
                } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        });
        Vg.loadAd(getPlacementId(), (LoadAdCallback) loadAdCallbackInstance);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show handling runs before the Vg play request is built.
        super.showNetworkAd();
        AdConfig playAdConfig = new AdConfig();
        // The host's mute preference is copied into this play request's config.
        playAdConfig.setMuted(isMute());

        Class<?> playAdCallbackClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

        final Object playAdCallbackInstance = RefUtils.newInterfaceInstance(playAdCallbackClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                logI(StringDecoder.decode(new byte[]{}, new byte[]{}) + method.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + args);
                String method_name = method.getName();
                if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The end-of-play callback is acted on only with three arguments. The second
                    // one decides completion: for example, (a, true, c) reports video complete and
                    // then close, while (a, false, c) reports close only.
                    if (args.length == 3) {
                        if ((Boolean) args[1]) {
                            callbackAdVideoComplete();
                        }
                        callbackAdClose(null);
                    }
                } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // As in the banner adapter, the second argument is cast to VgException, and
                    // its message is appended to a decoded prefix.
                    callbackAdExposureFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + ((VgException) args[1]).getMessage());
                } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdExposure(null);
                } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (method_name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The interstitial also maps a video-start event, which the banner adapter
                    // does not.
                    callbackAdVideoStart(null);
                }
                return null;
            }
        });
        Vg.playAd(getPlacementId(), playAdConfig, (PlayAdCallback) playAdCallbackInstance);
    }

    @Override
    public boolean isVideo() {
        // This adapter always declares its ad to be video.
        return true;
    }

    @Override
    public boolean realIsReady() {
        // Readiness is never cached. Each check asks the Vg SDK about this placement.
        return Vg.canPlayAd(getPlacementId());
    }
}
