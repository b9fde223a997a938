/*
 * Two tests of how OaidHelper gets the OAID. The first registers, for the intent OaidHelper binds,
 * a package manager entry and a bound IdInterface service, starts the fetch, and polls getOaid
 * until the service's id appears. The second installs integrator device params through APCore,
 * expects getOaid to return their OAID directly, and clears them afterwards.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APDeviceParamsController;
import com.ap.android.trunk.sdk.core.utils.oaid.aidl.IdInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    /**
     * OaidHelper picks its provider by the device's maker, brand and display; with those names
     * hidden it picks the display-matched vendor's identifier service. A stand-in for that service
     * answers, and the id it gives is what getOaid returns afterwards.
     */
    @Test
    public void fetchAsksTheChosenProviderAndKeepsItsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtils.setContext(app);
        // The intent the display-matched provider binds (its action and package are hidden strings).
        Intent service = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ComponentName vendor = new ComponentName("vendor.ids", "vendor.ids.IdService");
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = vendor.getPackageName();
        resolveInfo.serviceInfo.name = vendor.getClassName();
        // The resolve entry lets the intent resolve to the vendor component, and the bind
        // registration below hands the binder to whoever binds that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(service, resolveInfo);
        // Of the binder's methods only isSupported and getOaid give values; the other ids stay
        // null.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, vendor, new IdInterface.Stub() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOaid() {
                return "oaid-from-vendor";
            }

            @Override
            public String getVaid() {
                return null;
            }

            @Override
            public String getAaid() {
                return null;
            }

            @Override
            public String getUdid() {
                return null;
            }
        });

        // The fetch completes asynchronously, so the result is polled below rather than read at
        // once.
        OaidHelper.startOaidFetch(app);
        String oaid = "";
        // Up to 200 rounds of 25 ms, about 5 seconds; each round idles the main looper so posted
        // service-connection work runs, then reads the OAID again, stopping early once it matches.
        for (int i = 0; i < 200 && !"oaid-from-vendor".equals(oaid); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            oaid = OaidHelper.getOaid(app);
        }
        assertEquals("oaid-from-vendor", oaid);
    }

    /**
     * Device params given by the integrator replace the SDK's own OAID fetch.
     */
    @Test
    public void integratorsDeviceParamsGiveTheOaid() {
        APCore.setDeviceParams(new APDeviceParamsController() {
            @Override
            public boolean canUseGaid() {
                // Only getOaid matters here; GAID use is turned off and its value left empty.
                return false;
            }

            @Override
            public String getGaid() {
                return "";
            }

            @Override
            public String getOaid() {
                return "oaid-from-integrator";
            }
        });
        try {
            assertEquals("oaid-from-integrator", OaidHelper.getOaid(RuntimeEnvironment.getApplication()));
        } finally {
            // Runs even when the assertion fails, so later tests that read the OAID do not get
            // these integrator params.
            APCore.setDeviceParams(null);
        }
    }
}
