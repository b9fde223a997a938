/*
 * Tests the AppicAd custom adapters that TopOn mediation loads, under Robolectric, by driving
 * their init, format lookup, load and show paths and checking what reaches the host's listeners.
 * Heard plays the TopOn host by implementing every callback interface the adapters report to and
 * recording each call as a string, in order. server() builds the server-side parameter map that
 * init and load read, and idle() runs the main looper's due tasks. The main looper does not run on
 * its own here, so callbacks the SDK posts there appear only after idle(), idleFor() or the looper
 * is otherwise drained; tests assert before and after that point.
 */
package com.lanvadex.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppicAdAdaptersTest {

    /** What the TopOn host hears from an adapter, in order. */
    private static final class Heard implements MediationInitCallback, ATCustomLoadListener, CustomSplashEventListener,
            CustomInterstitialEventListener, CustomRewardedVideoEventListener, CustomBannerEventListener {
        /**
         * Each entry is the callback's name, followed for error callbacks by a space and the error
         * code (the message, for onFail), so an empty code still leaves the trailing space, as in
         * "onAdLoadError ".
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onSuccess() { calls.add("onSuccess"); }
        /**
         * onFail keeps the message rather than a code, so init assertions must match the init
         * manager's text exactly.
         */
        @Override public void onFail(String msg) { calls.add("onFail " + msg); }
        @Override public void onAdCacheLoaded(CustomNativeAd... ads) { calls.add("onAdCacheLoaded"); }
        /**
         * Only the error code is kept; errorMsg is dropped, so load assertions are independent of
         * the SDK's wording.
         */
        @Override public void onAdLoadError(String errorCode, String errorMsg) { calls.add("onAdLoadError " + errorCode); }
        @Override public void onSplashAdShow() { calls.add("onSplashAdShow"); }
        @Override public void onSplashAdClicked() { calls.add("onSplashAdClicked"); }
        @Override public void onSplashAdDismiss() { calls.add("onSplashAdDismiss"); }
        @Override public void onInterstitialAdShow() { calls.add("onInterstitialAdShow"); }
        @Override public void onInterstitialAdClicked() { calls.add("onInterstitialAdClicked"); }
        @Override public void onInterstitialAdClose() { calls.add("onInterstitialAdClose"); }
        @Override public void onInterstitialAdVideoError(String errorCode, String errorMsg) { calls.add("onInterstitialAdVideoError " + errorCode); }
        @Override public void onRewardedVideoAdPlayStart() { calls.add("onRewardedVideoAdPlayStart"); }
        @Override public void onRewardedVideoAdPlayClicked() { calls.add("onRewardedVideoAdPlayClicked"); }
        @Override public void onRewardedVideoAdPlayEnd() { calls.add("onRewardedVideoAdPlayEnd"); }
        @Override public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) { calls.add("onRewardedVideoAdPlayFailed " + errorCode); }
        @Override public void onReward() { calls.add("onReward"); }
        @Override public void onRewardedVideoAdClosed() { calls.add("onRewardedVideoAdClosed"); }
        @Override public void onBannerAdShow() { calls.add("onBannerAdShow"); }
        @Override public void onBannerAdClicked() { calls.add("onBannerAdClicked"); }
    }

    /**
     * A null slotId leaves the "slot_id" key out entirely instead of mapping it to null; for
     * example, server("app", null) gives {"app_id"="app"}.
     */
    private static Map<String, Object> server(String appId, String slotId) {
        Map<String, Object> server = new HashMap<>();
        server.put("app_id", appId);
        if (slotId != null) {
            server.put("slot_id", slotId);
        }
        return server;
    }

    /**
     * Runs the main looper's tasks that are due now without advancing its clock; an exception
     * thrown by one of those tasks propagates out of this call, which
     * bannerLoadStopsAtItsHiddenLayout relies on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initWithoutAppIdFailsAtOnce() {
        Heard heard = new Heard();
        AppicAdInitManager.getInstance().initSDK(Robolectric.buildActivity(Activity.class).get(), server("", "slot"), heard);
        assertEquals(Arrays.asList("onFail AppicAd appId is empty"), heard.calls);
        // The empty app id is rejected synchronously: the failure is already recorded and nothing
        // was queued on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void initWithAppIdAnswersThroughTheCallback() throws InterruptedException {
        Heard heard = new Heard();
        AppicAdInitManager.getInstance().initSDK(Robolectric.buildActivity(Activity.class).get(), server("app", "slot"), heard);
        // With an app id, initSDK reports nothing synchronously; the answer comes only once the
        // looper runs.
        assertTrue(heard.calls.isEmpty());
        // APSDK.init runs on the main looper; its config load answers from the HTTP client's thread.
        for (int i = 0; i < 100 && heard.calls.isEmpty(); i++) {
            // Each round advances looper time by 100 ms and sleeps 20 ms so the HTTP client's
            // thread can answer; at most 100 rounds, about 10 s of looper time and at least 2 s of
            // wall time, stopping at the first recorded call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The config's URL is hidden, so the config fails and so does the init.
        assertEquals(Arrays.asList("onFail " + ErrorCodes.getErrorMsg(ErrorCodes.APSDK_STATUS_CODE_CONFIG_UNAVAILABLE)), heard.calls);
    }

    @Test
    public void eachFormatNamesItsAdapter() throws ClassNotFoundException {
        // One request info is reused; only its format changes between rounds, so getClassName
        // depends on the format alone.
        AppicAdRequestInfo info = new AppicAdRequestInfo("app", "slot");
        Class<?>[] bases = {CustomNativeAdapter.class, CustomRewardVideoAdapter.class, CustomBannerAdapter.class,
                CustomInterstitialAdapter.class, CustomSplashAdapter.class};
        // The format is the index as a string, so "0" must name a native adapter, "1" rewarded
        // video, "2" banner, "3" interstitial and "4" splash; Class.forName throws if the name
        // does not resolve, failing the test, and the message shows the name.
        for (int format = 0; format < bases.length; format++) {
            info.setFormat(String.valueOf(format));
            assertTrue(info.getClassName(), bases[format].isAssignableFrom(Class.forName(info.getClassName())));
        }
    }

    @Test
    public void missingSlotIdFailsTheLoadAtOnce() {
        // All five formats, including the banner, are covered because the missing slot id is
        // caught before any SDK object is built.
        for (ATBaseAdAdapter adapter : Arrays.asList(new AppicAdSplashAdapter(), new AppicAdBannerAdapter(),
                new AppicAdInterstitialAdapter(), new AppicAdNativeAdapter(), new AppicAdVideoAdapter())) {
            Heard heard = new Heard();
            adapter.setLoadListener(heard);
            adapter.loadCustomNetworkAd(Robolectric.buildActivity(Activity.class).get(), server("app", null), new HashMap<>());
            // No idle() runs before this check, so the failure must be synchronous; the expected
            // entry ends with a space because the error code is empty.
            assertEquals(adapter.getClass().getSimpleName(), Arrays.asList("onAdLoadError "), heard.calls);
        }
    }

    /**
     * Splash, interstitial, native and rewarded video: the load reaches the SDK's public ad, which
     * finds no config for the slot (the SDK's config comes from a hidden URL) and fails; a show
     * after it tells the impression listener nothing, but the rewarded video's failed play.
     */
    @Test
    public void loadsFailWithoutSlotConfigAndShowTellsOnlyAFailedPlay() {
        // This Activity is set up through resume and shared by all four adapters, both for loading
        // and for showing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner is left out because its load task throws instead of failing.
        for (ATBaseAdAdapter adapter : Arrays.asList(new AppicAdSplashAdapter(), new AppicAdInterstitialAdapter(),
                new AppicAdNativeAdapter(), new AppicAdVideoAdapter())) {
            Heard heard = new Heard();
            adapter.setLoadListener(heard);
            adapter.loadCustomNetworkAd(activity, server("app", "slot"), new HashMap<>());
            // A load with a slot id fails asynchronously: nothing is heard until the looper runs.
            assertTrue(heard.calls.isEmpty());
            idle();
            assertEquals(adapter.getClass().getSimpleName(), Arrays.asList("onAdLoadError " + ErrorCodes.AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG), heard.calls);
            // Cleared so the next assertion sees only what the show produced.
            heard.calls.clear();
            // The native adapter matches no branch, so nothing is shown for it and its expected
            // list is empty.
            if (adapter instanceof CustomSplashAdapter) {
                ((CustomSplashAdapter) adapter).setImpressionListener(heard);
                ((CustomSplashAdapter) adapter).show(activity, new FrameLayout(activity));
            } else if (adapter instanceof CustomInterstitialAdapter) {
                ((CustomInterstitialAdapter) adapter).setImpressListener(heard);
                ((CustomInterstitialAdapter) adapter).show(activity);
            } else if (adapter instanceof CustomRewardVideoAdapter) {
                ((CustomRewardVideoAdapter) adapter).setImpressionListener(heard);
                ((CustomRewardVideoAdapter) adapter).show(activity);
            }
            idle();
            // Only the rewarded video reports its failed play, with the not-loaded code; every
            // other adapter must stay silent.
            List<String> played = adapter instanceof CustomRewardVideoAdapter
                    ? Arrays.asList("onRewardedVideoAdPlayFailed " + ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED) : Arrays.asList();
            assertEquals(adapter.getClass().getSimpleName(), played, heard.calls);
        }
    }

    /** The banner's APAdBannerView inflates its layout by a hidden name: the load task throws on the main thread. */
    @Test
    public void bannerLoadStopsAtItsHiddenLayout() {
        AppicAdBannerAdapter adapter = new AppicAdBannerAdapter();
        Heard heard = new Heard();
        adapter.setLoadListener(heard);
        adapter.loadCustomNetworkAd(Robolectric.buildActivity(Activity.class).get(), server("app", "slot"), new HashMap<>());
        // The exception comes out of the looper task run by idle(), not out of
        // loadCustomNetworkAd.
        assertThrows(Resources.NotFoundException.class, AppicAdAdaptersTest::idle);
        // The load task aborts before either a load success or an error reaches the listener.
        assertEquals(Arrays.asList(), heard.calls);
        // The banner view is never assigned, because building it is what threw.
        assertNull(adapter.getBannerView());
    }
}
