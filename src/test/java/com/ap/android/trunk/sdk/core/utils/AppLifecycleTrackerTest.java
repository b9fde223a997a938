/*
 * Registers AppLifecycleTracker on the application, then takes one activity through create, start
 * and resume, and expects the tracker to report the app in the foreground with that activity as
 * the current one.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {

    /** Once tracked, a started and resumed activity puts the app in the foreground as the current activity. */
    @Test
    public void resumedActivityIsTheCurrentOne() {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtils.setContext(app);
        // Tracking starts before the activity is built; lifecycle callbacks registered afterwards
        // would not see its start and resume.
        AppLifecycleTracker.track(app);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        assertFalse(AppLifecycleTracker.isAppRunningInBackground());
        assertSame(controller.get(), AppLifecycleTracker.getCurrentlyResumedActivity());
    }
}
