/*
 * Starts the SDK, registers the core debug receiver and searches the application's registered
 * receivers for a DebugReceiver whose filter holds the package-name action. It then sets up each
 * of the three debug activities and expects a Resources.NotFoundException from every one of them.
 */
package com.ap.android.trunk.sdk.debug;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.ap.android.trunk.sdk.ad.AdCalls;
import com.ap.android.trunk.sdk.debug.activity.APADDebugActivity;
import com.ap.android.trunk.sdk.debug.activity.APADDebugRunActivity;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.debug.receiver.DebugReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    /**
     * The debug receiver is registered for the app's package action; the three debug screens inflate
     * layouts by hidden names and stop there.
     */
    @Test
    public void debugReceiverRegistersAndDebugScreensStopAtTheirLayouts() {
        // The SDK is started before the receiver is registered, as the rest of the debug code runs
        // against a started SDK.
        AdCalls.startSdk();
        Application app = RuntimeEnvironment.getApplication();
        DebugUtils.registerCoreDebugReceiver();
        boolean registered = false;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // OR-accumulating means one matching wrapper is enough, whatever other receivers
            // startSdk may have registered.
            registered |= wrapper.getBroadcastReceiver() instanceof DebugReceiver
                    && wrapper.getIntentFilter().hasAction(app.getPackageName());
        }
        assertTrue(registered);

        // setup() drives create, start and resume, so the exception is raised by the layout
        // inflation during create.
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APCoreDebugActivity.class).setup());
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APADDebugActivity.class).setup());
        // The run screen is built with an empty Intent, so it has no extras to read.
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(APADDebugRunActivity.class, new Intent()).setup());
    }
}
