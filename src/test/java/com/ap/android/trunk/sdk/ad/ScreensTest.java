package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.ad.activity.APDialogActivity;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.api.AdListener;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad layer's screens, started as the layer starts them; each stops where its hidden strings leave it
 * nothing to show (README).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;

    @Before
    public void setUp() {
        AdCalls.startSdk();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void landingPageDeeplinkDialogAndVideoPageStopAtTheirHiddenResources() {
        APADViewActivity.start(app, "http://127.0.0.1/landing", "title", null, null, null, new AdCalls().listener(AdListener.class));
        Intent landing = nextStarted(APADViewActivity.class);
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APADViewActivity.class, landing).setup());

        APDialogActivity.show("open the app?", null);
        Intent dialog = nextStarted(APDialogActivity.class);
        // its background colour is parsed from a hidden (empty) string
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(APDialogActivity.class, dialog).setup());
        assertFalse(APDialogActivity.isShowing());

        APIVideoADActivity.start(app, null, "app", "slot", true, false);
        Intent video = nextStarted(APIVideoADActivity.class);
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APIVideoADActivity.class, video).setup());
    }

    /**
     * Binding a loaded native ad hands the network only the clickable views inside the ad's container.
     */
    @Test
    public void nativeBindingHandsOnlyViewsInsideTheContainerToTheNetwork() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        final BoundNative network = new BoundNative();
        APADIntegrationHandler handler = unit.handlers.get(0);
        handler.wrapAd = network;
        handler.loadState = APADIntegrationHandler.APIntegrationLoadState.LOADED;
        APAdNative nativeAd = new APAdNative("slot", new AdCalls().listener(APAdNativeListener.class)) {
            {
                integrationManager = unit;
            }
        };
        APAdNativeAdContainer container = new APAdNativeAdContainer(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(container);
        View inside = new View(app);
        View outside = new View(app);
        container.addView(inside);
        // a bind with no clickable view binds nothing, and leaves the container free for the next one
        nativeAd.bindAdToView(container, Collections.<View>emptyList());
        nativeAd.bindAdToView(container, Arrays.asList(inside, outside));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(outside.hasOnClickListeners());
        assertEquals(Arrays.asList(inside), network.bound);
    }

    /**
     * Two native video ads at once: each video view's state reaches the listener set on that view.
     */
    @Test
    public void eachNativeVideoViewTellsItsOwnListener() {
        final List<String> heard = new ArrayList<>();
        List<BoundNative> networks = new ArrayList<>();
        for (final String name : Arrays.asList("first", "second")) {
            final AdSourceManager unit = AdCalls.oneNetwork();
            final BoundNative network = new BoundNative();
            network.video = true;
            final APADIntegrationHandler handler = unit.handlers.get(0);
            handler.wrapAd = network;
            APAdNative nativeAd = new APAdNative("slot", new AdCalls().listener(APAdNativeListener.class)) {
                {
                    integrationManager = unit;
                    bindWrapAd(handler, network);
                }
            };
            handler.loadState = APADIntegrationHandler.APIntegrationLoadState.LOADED;
            network.callbackAdLoadSuccess(null);
            nativeAd.getAPAdVideo().setApAdNativeVideoViewListener(new APAdNativeVideoViewListener() {
                @Override
                public void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView videoView, APAdNativeVideoState state) {
                    heard.add(name + " " + state);
                }

                @Override
                public void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView videoView) {
                    heard.add(name + " finished");
                }
            });
            networks.add(network);
        }
        networks.get(0).callbackAdVideoComplete(null);
        assertEquals(Arrays.asList("first APAdNativeVideoStateStop", "first finished"), heard);
    }

    /**
     * A network that has loaded an ad and records the views it is bound to.
     */
    static final class BoundNative extends AdNativeWrapBase {
        List<View> bound;
        boolean video;

        @Override
        protected void realBindAdToView(APAdNativeAdContainer container, List<View> clickableViews) {
            bound = clickableViews;
        }

        @Override
        protected String realGetTitle() {
            return "";
        }

        @Override
        protected String realGetDesc() {
            return "";
        }

        @Override
        protected String realGetIconUrl() {
            return "";
        }

        @Override
        protected String realGetImageUrl() {
            return "";
        }

        @Override
        protected String realGetActionText() {
            return "";
        }

        @Override
        protected boolean realIsVideoADType() {
            return video;
        }

        @Override
        protected APNativeVideoController realGetVideoController() {
            return null;
        }

        @Override
        protected void createNetworkAd(ScreenSize screenSize) {
        }

        @Override
        protected void initSdk(String appId, String appKey, AdInitCallback callback) {
            callback.onSuccess();
        }

        @Override
        protected void loadNetworkAd() {
        }
    }
}
