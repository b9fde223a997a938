package com.ap.android.trunk.sdk.ad.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.AdCalls;
import com.ap.android.trunk.sdk.ad.AdSourceManager;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.base.banner.BannerLayoutHelper;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() {
        AdCalls.startSdk();
    }

    @Test
    public void bannerLoadReachesTheHandlerAndFails() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        final List<Integer> failures = new ArrayList<>();
        APAdBanner banner = new APAdBanner("slot", APAdBannerSize.APAdBannerSize320x50,
                new FrameLayout(RuntimeEnvironment.getApplication()), new APAdBanner.BannerListener() {
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                failures.add(errorCode);
            }

            @Override
            public void onAdPresented() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }
        }) {
            {
                integrationManager = unit;
            }
        };
        banner.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(APADIntegrationHandler.APIntegrationLoadState.FAILED, unit.handlers.get(0).loadState);
        assertEquals(1, failures.size());
        assertEquals(ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM, (int) failures.get(0));
    }

    /**
     * With a refresh period, a failed load is asked again after half the period, and answers again.
     */
    @Test
    public void refreshingBannerRetriesAFailedLoad() {
        final AdSourceManager unit = AdCalls.oneNetwork();
        AdCalls calls = new AdCalls();
        // on screen, as a device's window would report it (Robolectric's stays GONE)
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public int getWindowVisibility() {
                return VISIBLE;
            }
        };
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(container);
        APAdBanner banner = new APAdBanner("slot", APAdBannerSize.APAdBannerSize320x50, container,
                calls.listener(APAdBanner.BannerListener.class)) {
            {
                integrationManager = unit;
            }
        };
        banner.refreshIntervalMs = 20000L;
        banner.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("onAdFailed"), calls.names);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("onAdFailed", "onAdFailed"), calls.names);
        banner.destroy();
    }

    /**
     * A network whose ad view fails on the first ask gives it on the next, inside the banner's frame.
     */
    @Test
    public void bannerWrapperBuildsItsViewAgainAfterAFailedTry() {
        final View networkView = new View(RuntimeEnvironment.getApplication());
        final int[] asked = {0};
        AdBannerWrapBase wrap = new AdBannerWrapBase() {
            @Override
            protected View getAdView() {
                if (asked[0]++ == 0) {
                    throw new IllegalStateException("not rendered yet");
                }
                return networkView;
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
        };
        assertNull(wrap.getView());
        assertSame(networkView, ((ViewGroup) wrap.getView()).getChildAt(0));
    }

    /**
     * An image a little narrower than the banner leaves the download button its room beside it.
     */
    @Test
    public void imageBannerLeavesRoomForItsButton() {
        BannerLayoutHelper helper = new BannerLayoutHelper(RuntimeEnvironment.getApplication());
        helper.containerHeight = 50;
        helper.buttonWidth = 60;
        helper.buttonLeftMargin = 10;
        helper.buttonRightMargin = 10;
        ViewGroup adView = helper.buildImageAdView(Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888), "", "", "Get", 100);
        adView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        adView.layout(0, 0, 100, 50);
        assertEquals(80, ((ViewGroup) adView.getChildAt(0)).getChildAt(1).getWidth());
    }

    /**
     * The banner view inflates its layout by a hidden name: here that name is empty, so no view is made.
     */
    @Test
    public void bannerViewStopsAtItsHiddenLayout() {
        APAdBannerViewListener listener = new AdCalls().listener(APAdBannerViewListener.class);
        assertThrows(Resources.NotFoundException.class,
                () -> new APAdBannerView("slot", APAdBannerSize.APAdBannerSize320x50, listener));
    }
}
