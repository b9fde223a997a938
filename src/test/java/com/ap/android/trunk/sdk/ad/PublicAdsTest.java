package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.video.AdVideoWrapBase;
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
import static org.junit.Assert.assertTrue;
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

    /** An ad unit with no network left ready is not loaded: presenting its splash answers so. */
    @Test
    public void splashPresentAfterAFailedLoadFails() {
        APAdSplash splash = new APAdSplash("slot", calls.listener(APAdSplashListener.class)) {
            {
                integrationManager = new AdSourceManager(null);
            }
        };
        splash.load();
        idle();
        splash.presentWithViewContainer(new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get()));
        assertEquals(Arrays.asList("onAPAdSplashLoadFail", "onAPAdSplashPresentFail"), calls.names);
        assertEquals(Arrays.asList(ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM, ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED), calls.codes);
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

    /** A mute set while an ad is ready holds for the network ad that the next load binds. */
    @Test
    public void rewardVideoMuteHoldsForTheNextAd() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        unit.handlers.get(0).wrapAd = new MutableVideo();
        unit.handlers.get(0).loadState = APADIntegrationHandler.APIntegrationLoadState.LOADED;
        class RewardVideo extends APAdRewardVideo {
            RewardVideo() {
                super("slot", calls.listener(APAdRewardVideoListener.class));
                integrationManager = unit;
            }

            void bindNext(MutableVideo next) {
                bindWrapAd(AdCalls.oneNetwork().handlers.get(0), next);
            }
        }
        RewardVideo video = new RewardVideo();
        video.setMute(true);
        assertTrue(((MutableVideo) unit.handlers.get(0).wrapAd).muted());
        MutableVideo next = new MutableVideo();
        video.bindNext(next);
        assertTrue(next.muted());
    }

    /** A video network that is ready at once and tells whether it was muted. */
    static final class MutableVideo extends AdVideoWrapBase {
        boolean muted() {
            return isMute();
        }

        @Override
        protected boolean realIsReady() {
            return true;
        }

        @Override
        protected void createNetworkAd(ScreenSize screenSize) {
        }

        @Override
        protected void initSdk(String appId, String appKey, AdInitCallback callback) {
        }

        @Override
        protected void loadNetworkAd() {
        }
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
