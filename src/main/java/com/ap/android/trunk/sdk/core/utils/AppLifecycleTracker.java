/*
 * Tracks whether the host app is in the foreground or background by listening to the activity
 * lifecycle callbacks that track registers. Two values drive the transitions: a count of started
 * activities and the hash codes of activities seen starting. The first start after background
 * notifies every registered AppRunningStateMonitor of foreground, and the stop that brings the
 * count to zero notifies background. Resumed activities are kept in a newest-first list that
 * getCurrentlyResumedActivity reads. A destroy with no started activity left, outside a
 * configuration change, fires the single AppKillMonitor once.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppLifecycleTracker {
    private static final String TAG;
    /**
     * Number of activities started and not yet stopped; a stop decrements it only when that
     * activity's start was recorded in startedActivityHashCodes.
     */
    private static final AtomicInteger startedActivityCount;
    /**
     * Starts false, so the very first onActivityStarted sees no change and sends no foreground
     * notification.
     */
    private static final AtomicBoolean isAppRunningInBackground;
    /**
     * Hash codes of activities that passed through onActivityStarted, letting onActivityStopped
     * ignore stops whose start it never saw, such as activities started before track registered
     * the callbacks.
     */
    private static final HashSet<Integer> startedActivityHashCodes;
    /**
     * Monitors keyed by trace ID; registering the same trace ID again replaces the earlier
     * monitor.
     */
    private static final Map<String, AppRunningStateMonitor> appRunningStateMonitorsMap;
    /**
     * Newest resumed activity sits at index 0; the synchronized wrapper lets the callbacks and
     * getCurrentlyResumedActivity share it under one lock.
     */
    private static final List<Activity> resumedActivityList;
    /**
     * Hash code of the activity whose stop sent the app to background, or -1 once cleared; that
     * same activity starting again triggers the report in onActivityStarted.
     */
    private static int bkgActivityHashCode;
    /**
     * At most one kill monitor; it is set to null after firing, so onAppKill runs once per
     * registration.
     */
    private static AppKillMonitor appKillMonitor;

    static {
        TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
        startedActivityCount = new AtomicInteger(0);
        isAppRunningInBackground = new AtomicBoolean(false);
        startedActivityHashCodes = new HashSet<Integer>();
        appRunningStateMonitorsMap = new ConcurrentHashMap<>();
        resumedActivityList = Collections.synchronizedList(new LinkedList<Activity>());
    }

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + activity);
            if (activity == null) {
                return;
            }
            final int curCount = AppLifecycleTracker.startedActivityCount.incrementAndGet();
            if (curCount > 0) {
                // getAndSet returns the old flag, so monitors hear onEnterForeground only on the
                // true-to-false flip. Example: in background with count 0, A starts, the count
                // becomes 1, the flag flips and monitors are notified; then B starts, the count
                // becomes 2, the flag was already false and nothing is sent.
                final boolean changed = AppLifecycleTracker.isAppRunningInBackground.getAndSet(false);
                if (changed) {
                    // Iterating the ConcurrentHashMap key set tolerates registration changes
                    // during the loop; the null check covers a key removed between keySet and get.
                    for (final String traceId : AppLifecycleTracker.appRunningStateMonitorsMap.keySet()) {
                        final AppRunningStateMonitor appRunningStateMonitor = AppLifecycleTracker.appRunningStateMonitorsMap.get(traceId);
                        if (appRunningStateMonitor != null) {
                            appRunningStateMonitor.onEnterForeground();
                        }
                    }
                }
                // Only the activity whose stop last sent the app to background triggers this
                // report, and the -1 reset stops it repeating until the next background
                // transition.
                if (AppLifecycleTracker.bkgActivityHashCode == activity.hashCode()) {
                    LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    SDKEventReporter.reportSdkErrEvent(EventType.aj, MapUtils.zipToMap(new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));
                    AppLifecycleTracker.bkgActivityHashCode = -1;
                }
            }
            // Recorded so the matching onActivityStopped counts this activity.
            AppLifecycleTracker.startedActivityHashCodes.add(activity.hashCode());
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (activity != null) {
                AppLifecycleTracker.resumedActivityList.add(0, activity);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (activity != null) {
                // remove(Object) drops the first matching entry, the one added by this activity's
                // resume.
                AppLifecycleTracker.resumedActivityList.remove(activity);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + activity);
            if (activity == null) {
                return;
            }
            // A stop with no recorded start leaves the counter untouched.
            final boolean isActivityStart = AppLifecycleTracker.startedActivityHashCodes.contains(activity.hashCode());
            if (isActivityStart) {
                final int curCount = AppLifecycleTracker.startedActivityCount.decrementAndGet();
                if (curCount <= 0) {
                    // Mirrors the foreground check: monitors hear onEnterBackground only when the
                    // flag flips from false to true. Example: A is the only started activity, it
                    // stops, the count drops to 0, the flag flips, monitors are notified and A's
                    // hash code is saved.
                    final boolean changed = AppLifecycleTracker.isAppRunningInBackground.getAndSet(true);
                    if (!changed) {
                        for (final String traceId : AppLifecycleTracker.appRunningStateMonitorsMap.keySet()) {
                            final AppRunningStateMonitor appRunningStateMonitor = AppLifecycleTracker.appRunningStateMonitorsMap.get(traceId);
                            if (appRunningStateMonitor != null) {
                                appRunningStateMonitor.onEnterBackground();
                            }
                        }
                    }
                    AppLifecycleTracker.bkgActivityHashCode = activity.hashCode();
                    LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    SDKEventReporter.reportSdkErrEvent(EventType.ak, MapUtils.zipToMap(new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));
                    LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                // Dropping the hash code makes a second stop of this activity without a new start
                // count as untracked.
                AppLifecycleTracker.startedActivityHashCodes.remove(activity.hashCode());
            } else if (AppLifecycleTracker.startedActivityCount.get() == 0) {
                AppLifecycleTracker.isAppRunningInBackground.set(true);
                LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                SDKEventReporter.reportSdkErrEvent(EventType.ak, MapUtils.zipToMap(new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // An empty set means no activity is between start and stop; isChangingConfigurations
            // excludes destroys done only to recreate the activity for a configuration change.
            if (AppLifecycleTracker.startedActivityHashCodes.size() == 0 && !activity.isChangingConfigurations()) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                SDKEventReporter.reportSdkErrEvent(EventType.al, MapUtils.zipToMap(new String[]{}, new Object[]{CoreUtils.getAppID(APCore.getContext())}));
                // Cleared so a later start of an activity with the saved hash code does not
                // trigger the report in onActivityStarted.
                AppLifecycleTracker.bkgActivityHashCode = -1;
                if (AppLifecycleTracker.appKillMonitor != null) {
                    AppLifecycleTracker.appKillMonitor.onAppKill();
                    AppLifecycleTracker.appKillMonitor = null;
                }
            }
        }
    };

    public static void track(Context context) {
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + context);
        // Registers on the Application, taken either directly or through getApplicationContext; a
        // null context registers nothing.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else if (context != null && context.getApplicationContext() != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static boolean isAppRunningInBackground() {
        return isAppRunningInBackground.get();
    }

    public static Activity getCurrentlyResumedActivity() {
        // Holding the list's own lock makes the size check, get(0) and the fallback add one step
        // against concurrent callbacks.
        synchronized (resumedActivityList) {
            try {
                // While in background the list may still hold activities, but null is returned
                // regardless.
                if (isAppRunningInBackground()) {
                    return null;
                }
                if (resumedActivityList.size() > 0) {
                    return resumedActivityList.get(0);
                }
                // On an empty list, falls back to ActivityHandler and caches a non-null result at
                // index 0; any Throwable yields null.
                Activity currentResumedActivity = ActivityHandler.getCurrentResumedActivity();
                if (currentResumedActivity != null) {
                    resumedActivityList.add(0, currentResumedActivity);
                }
                return currentResumedActivity;
            } catch (Throwable th) {
                return null;
            }
        }
    }

    public static void registerAppRunningStateMonitor(String traceId, AppRunningStateMonitor appRunningStateMonitor) {
        // A null trace ID or monitor is ignored; the log prints the current count and keys either
        // way.
        if (!(traceId == null || appRunningStateMonitor == null)) {
            appRunningStateMonitorsMap.put(traceId, appRunningStateMonitor);
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet().size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet());
    }

    public static void unregisterAppRunningStateMonitor(String traceId) {
        // A null trace ID is ignored, and an unknown one leaves the map unchanged.
        if (traceId != null) {
            appRunningStateMonitorsMap.remove(traceId);
        }
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet().size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + appRunningStateMonitorsMap.keySet());
    }

    public static void registerAppKillMonitor(AppKillMonitor appKillMonitor) {
        // Replaces any earlier monitor; passing null clears it.
        AppLifecycleTracker.appKillMonitor = appKillMonitor;
    }

    public interface AppKillMonitor {
        void onAppKill();
    }

    /**
     * Invoked from the lifecycle callbacks once per foreground or background transition.
     */
    public interface AppRunningStateMonitor {
        void onEnterBackground();

        void onEnterForeground();
    }
}
