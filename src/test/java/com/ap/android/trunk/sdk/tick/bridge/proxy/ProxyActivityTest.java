package com.ap.android.trunk.sdk.tick.bridge.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    /** A network's activity logic that ProxyActivity hosts; it records the calls it gets. */
    public static final class Hosted {
        final List<String> calls = new ArrayList<>();

        public void onCreate(Activity activity, Bundle savedInstanceState, Intent intent) {
            calls.add("onCreate");
        }

        @Override
        public int hashCode() {
            return 4242;
        }
    }

    /**
     * start() opens ProxyActivity for the hosted object, which becomes the top proxy. The names of
     * the lifecycle methods it forwards are hidden strings, so the first forward finds no method and
     * the activity finishes; the hosted object is never called.
     */
    @Test
    public void startOpensTheProxyWhichFinishesAtItsFirstForward() {
        Application app = RuntimeEnvironment.getApplication();
        Hosted hosted = new Hosted();

        ProxyActivity.start(app, hosted, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
        assertSame(hosted, ProxyActivity.getTopProxy());

        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class, started).create().get();

        assertTrue(activity.isFinishing());
        assertTrue(hosted.calls.isEmpty());
    }
}
