package com.ap.android.trunk.sdk.ad.platform;

import android.os.Looper;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.AdManager;
import com.ap.android.trunk.sdk.ad.base.AdPlatformHolder;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerDelegate;
import com.ap.android.trunk.sdk.ad.base.interstitial.InterstitialWrapListener;
import com.ap.android.trunk.sdk.ad.base.nativ.NativeAdCallback;
import com.ap.android.trunk.sdk.ad.base.splash.SplashHandlerListener;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoListener;
import com.ap.android.trunk.sdk.ad.platform.adx.AdxBannerAd;
import com.ap.android.trunk.sdk.ad.platform.c2s.vg.VgVideoAd;
import com.ap.android.trunk.sdk.ad.platform.dsp.DspInterstitialAd;
import com.ap.android.trunk.sdk.ad.platform.imbtick.ImbTickBannerAd;
import com.ap.android.trunk.sdk.ad.platform.imbtick.ImbtickVideoAd;
import com.ap.android.trunk.sdk.ad.platform.topon.TopOnInterstitialAd;
import com.ap.android.trunk.sdk.ad.platform.uttick.UnityRewardVideoAd;
import com.ap.android.trunk.sdk.core.APSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eight networks from AdManager's side: each provider is found and builds its wrappers, whose construction
 * ends in the construct-failed state here (the network SDK's class name is hidden); and the wrappers with a
 * stand-in in stubs/ run their init, create and load through it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkWrappersTest {
    private static final String[] PROVIDERS = {
            "com.ap.android.trunk.sdk.ad.platform.adx.SdkConfig",
            "com.ap.android.trunk.sdk.ad.platform.dsp.SdkConfig",
            "com.ap.android.trunk.sdk.ad.platform.tpntick.TPNSDKConfig",
            "com.ap.android.trunk.sdk.ad.platform.uttick.SdkConfig",
            "com.ap.android.trunk.sdk.ad.platform.topon.SdkConfig",
            "com.ap.android.trunk.sdk.ad.platform.c2s.vg.SdkConfig",
            "com.ap.android.trunk.sdk.ad.platform.apltick.AplTickSDKConfig",
            "com.ap.android.trunk.sdk.ad.platform.imbtick.ImbTickConfig",
    };

    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        APSDK.init(RuntimeEnvironment.getApplication(), "platform-test", null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One network's handler. Its configuration keys are hidden (empty), so every value it reads is this map's
     * one entry.
     */
    private static APADIntegrationHandler handler(String value) {
        HashMap<String, Object> integration = new HashMap<>();
        integration.put("", value);
        return new APADIntegrationHandler("request", "", "slot", integration, null);
    }

    /**
     * What a wrapper tells its ad type, whichever ad type that is: the callback names, in order.
     */
    private Object listener() {
        Class<?>[] types = {NativeAdCallback.class, SplashHandlerListener.class, AdBannerDelegate.class,
                InterstitialWrapListener.class, AdVideoListener.class};
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
            }
            heard.add(method.getName());
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends WrapADBase> T construct(Class<T> type, String provider, APADIntegrationHandler handler) throws Exception {
        ADPlatformInfoProvider info = new AdPlatformHolder(Class.forName(provider)).createProvider();
        T wrapper = (T) AdPlatformHolder.createWrapAD(type, info.getPlatformName(), info.getDynamicConfig());
        wrapper.constructObject(handler, new ScreenSize(), (com.ap.android.trunk.sdk.ad.base.AdListener) listener());
        idle();
        return wrapper;
    }

    @Test
    public void everyProviderIsFoundAndItsWrappersEndConstructFailed() throws Exception {
        for (String provider : PROVIDERS) {
            ADPlatformInfoProvider info = new AdPlatformHolder(Class.forName(provider)).createProvider();
            assertNotNull(provider, info);
            for (Class<?> type : info.getClasses()) {
                APADIntegrationHandler handler = handler("standin-1");
                construct(type.asSubclass(WrapADBase.class), provider, handler);
                assertEquals(type.getName(), APADIntegrationHandler.APIntegrationLoadState.CONSTRUCT_FAILED, handler.loadState);
            }
        }
        assertEquals(Collections.emptyList(), heard);
        // Every platform name is hidden (empty): the eight register under one name, and the last (imbtick) holds it.
        assertTrue(AdManager.getInstance().getWrappedAD("", "standin-1", APAdType.BANNER) instanceof ImbTickBannerAd);
        assertTrue(AdManager.getInstance().getWrappedAD("", "standin-1", APAdType.VIDEO) instanceof ImbtickVideoAd);
    }

    @Test
    public void standInNetworksInitCreateAndLoadThroughTheirWrappers() throws Exception {
        List<String> answers = new ArrayList<>();
        AdInitCallback init = new AdInitCallback() {
            @Override
            public void onSuccess() {
                answers.add("onSuccess");
            }

            @Override
            public void onFailure(String msg) {
                answers.add("onFailure");
            }
        };

        // TopOn: the stand-in fills the interstitial; its answers reach the wrapper's listener only by hidden names.
        TopOnInterstitialAd topOn = construct(TopOnInterstitialAd.class, PROVIDERS[4], handler("standin-1"));
        topOn.initSdk("standin-app", "standin-key", init);
        topOn.createNetworkAd(new ScreenSize());
        topOn.loadNetworkAd();
        idle();
        assertTrue(topOn.realIsReady());

        // vg and ut: the network's settings item is found by hidden keys, and the load listener by a hidden
        // class name: init and load end in the wrapper's own failure answers.
        VgVideoAd vg = construct(VgVideoAd.class, PROVIDERS[5], handler("standin-1"));
        vg.initSdk("standin-key", "standin-app", init);
        vg.createNetworkAd(new ScreenSize());
        vg.loadNetworkAd();
        UnityRewardVideoAd ut = construct(UnityRewardVideoAd.class, PROVIDERS[3], handler("standin-1"));
        ut.initSdk("standin-app", "standin-ref", init);
        ut.createNetworkAd(new ScreenSize());
        ut.loadNetworkAd();
        idle();

        // adx and dsp: the SDK's own API ad loader; its request has no material type (hidden), so it fails.
        AdxBannerAd adx = construct(AdxBannerAd.class, PROVIDERS[0], handler("standin-1"));
        adx.initSdk("standin-app", "standin-key", init);
        adx.createNetworkAd(new ScreenSize());
        adx.loadNetworkAd();
        DspInterstitialAd dsp = construct(DspInterstitialAd.class, PROVIDERS[1], handler("standin-1"));
        dsp.initSdk("standin-app", "standin-key", init);
        dsp.createNetworkAd(new ScreenSize());
        dsp.loadNetworkAd();
        idle();

        assertEquals(java.util.Arrays.asList("onFailure", "onFailure", "onSuccess", "onSuccess"), answers);
        assertEquals(java.util.Arrays.asList("onLoadFailed", "onLoadFailed", "onLoadFailed", "onLoadFailed"), heard);
    }
}
