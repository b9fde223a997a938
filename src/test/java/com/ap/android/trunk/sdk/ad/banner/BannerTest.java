package com.ap.android.trunk.sdk.ad.banner;

import android.content.res.Resources;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.AdCalls;
import com.ap.android.trunk.sdk.ad.AdSourceManager;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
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
            public void onAdReleased() {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdHidden() {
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
     * The banner view inflates its layout by a hidden name: here that name is empty, so no view is made.
     */
    @Test
    public void bannerViewStopsAtItsHiddenLayout() {
        APAdBannerViewListener listener = new AdCalls().listener(APAdBannerViewListener.class);
        assertThrows(Resources.NotFoundException.class,
                () -> new APAdBannerView("slot", APAdBannerSize.APAdBannerSize320x50, listener));
    }
}
