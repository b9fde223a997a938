package com.ap.android.trunk.sdk.ad.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.ap.android.trunk.sdk.ad.AdCalls;
import com.ap.android.trunk.sdk.ad.receiver.APKInstallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Created as Android creates it, the service first registers the install receiver at run time (API 26
     * and later), then stops: its notification manager is looked up by a hidden (empty) service name.
     */
    @Test
    public void serviceRegistersTheInstallReceiverThenStopsAtItsHiddenServiceName() {
        AdCalls.startSdk();
        Application app = RuntimeEnvironment.getApplication();
        DownloadService.downloadApkNamed(app, "ad-1", "http://127.0.0.1:9/app.apk", "app.apk", "title");
        Intent started = shadowOf(app).getNextStartedService();
        assertThrows(NullPointerException.class, () -> Robolectric.buildService(DownloadService.class, started).create());

        Intent install = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.installed"));
        boolean heard = false;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(install)) {
            heard |= receiver instanceof APKInstallReceiver;
        }
        assertTrue(heard);
    }
}
