package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.os.Looper;

import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each public ad type from the media's side: load() reaches the ad unit's handler and AdManager.getWrappedAD,
 * which knows no network here (a network is picked by a hidden name), so the listener hears the load failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAdsTest {
    private final AdCalls calls = new AdCalls();

    @Before
    public void setUp() {
        AdCalls.startSdk();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashLoadFailsWhenNoNetworkServesIt() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        APAdSplash splash = new APAdSplash("slot", calls.listener(APAdSplashListener.class)) {
            {
                integrationManager = unit;
            }
        };
        splash.load();
        idle();
        assertEquals(APADIntegrationHandler.APIntegrationLoadState.FAILED, unit.handlers.get(0).loadState);
        assertEquals(Collections.singletonList("onAPAdSplashLoadFail"), calls.names);
        assertEquals(Collections.singletonList(ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM), calls.codes);
    }

    @Test
    public void interstitialLoadFailsAndPresentBeforeLoadFails() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        APAdInterstitial interstitial = new APAdInterstitial("slot", calls.listener(APAdInterstitialListener.class)) {
            {
                integrationManager = unit;
            }
        };
        interstitial.presentWithActivity(Robolectric.buildActivity(Activity.class).setup().get());
        interstitial.load();
        idle();
        assertEquals(Arrays.asList("onApAdInterstitialPresentFail", "onApAdInterstitialLoadFail"), calls.names);
        assertEquals(Arrays.asList(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED, ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM), calls.codes);
    }

    @Test
    public void rewardVideoLoadFailsAndPresentBeforeLoadFails() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        APAdRewardVideo video = new APAdRewardVideo("slot", calls.listener(APAdRewardVideoListener.class)) {
            {
                integrationManager = unit;
            }
        };
        video.load();
        idle();
        video.presentWithViewContainer(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("onAPAdRewardVideoLoadFail", "onAPAdRewardVideoPresentFail"), calls.names);
        assertEquals(Arrays.asList(ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM, ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED), calls.codes);
    }

    @Test
    public void nativeLoadFailsWhenNoNetworkServesIt() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        APAdNative nativeAd = new APAdNative("slot", calls.listener(APAdNativeListener.class)) {
            {
                integrationManager = unit;
            }
        };
        nativeAd.load();
        idle();
        assertEquals(Collections.singletonList("onApAdNativeDidLoadFail"), calls.names);
        assertEquals(Collections.singletonList(ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM), calls.codes);
    }

    @Test
    public void adUnitWithoutConfigFailsAsMissingSlotConfig() {
        new APAdNative("slot", calls.listener(APAdNativeListener.class)).load();
        idle();
        assertEquals(Collections.singletonList(ErrorCodes.AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG), calls.codes);
    }
}
