/*
 * Finds the activity currently on top by reading private fields through reflection, trying several
 * strategies in order. The record-flag scan is tried first. When the collected activity list is
 * non-empty, a per-activity flag check and then a match against the app task's top class name
 * follow. Each strategy logs and swallows its Throwable so the next can run, and null comes back
 * when all fail. getActivityFromView instead walks a view's chain of context wrappers, and no
 * state is shared beyond TAG.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityHandler {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static Activity getActivity() {
        return getTopActivity();
    }

    private static Activity getTopActivity() {
        return getTopActivity(getActivities());
    }

    /**
     * Collects the activities held by the activity thread's records.
     */
    private static List<Activity> getActivities() {
        try {
            Object activities = getActivityThreadActivities();
            // Covers the null returned when the lookup fails.
            if (CoreUtils.isEmpty(activities)) {
                return null;
            }
            List<Activity> list = new ArrayList<>();
            // A value that is not a Map yields an empty list instead of null.
            if (activities instanceof Map) {
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) activities).entrySet()) {
                    Object activityRecord = entry.getValue();
                    Field activityField = activityRecord.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    activityField.setAccessible(true);
                    // A missing field or a value that is not an Activity throws, and the whole
                    // list is dropped to null.
                    list.add((Activity) activityField.get(activityRecord));
                }
            }
            return list;
        } catch (Throwable e) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    private static Activity getTopActivity(List<Activity> activities) {
        Activity activity = null;
        try {
            // The record scan wins over the list-based fallbacks even when the list is already
            // collected.
            activity = getTopActivityByRecordPaused();
            if (CoreUtils.isNotEmpty(activity)) {
                return activity;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        if (CoreUtils.isNotEmpty(activities)) {
            try {
                activity = getTopActivityByResume(activities);
                if (CoreUtils.isNotEmpty(activity)) {
                    return activity;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
            try {
                // The cast of the application context to Application can throw; the catch below
                // absorbs it.
                activity = getTopActivityByActivityManager((Application) APCore.getContext().getApplicationContext(), activities);
                if (activity != null) {
                    return activity;
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        return null;
    }

    /**
     * get current resumed(onResume ~ onPause) Activity
     */
    public static Activity getCurrentResumedActivity() {
        // Only the record scan is used here, with none of the fallbacks in getTopActivity.
        return getTopActivityByRecordPaused();
    }

    /**
     * Returns the activity of the first record whose flag is not set.
     */
    private static Activity getTopActivityByRecordPaused() {
        Activity activity = null;
        try {
            Object thread = getActivityThreadActivities();
            // If the lookup returned null, values() throws and the catch leaves activity null.
            Map activities = (Map) thread;
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field flagField = activityRecordClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!flagField.isAccessible()) {
                    flagField.setAccessible(true);
                }
                // Records are checked in map iteration order, so when several have the flag unset
                // the first one iterated is returned.
                if (!flagField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                    LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return activity;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            // The error is both logged and passed on, and activity stays null.
            CoreUtils.handleExceptions(e);
        }
        return activity;
    }

    private static Object getActivityThreadActivities() {
        Object activities = null;
        Class activityThreadClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (CoreUtils.isNotEmpty(activityThreadClass)) {
            Method getActivityThreadMethod = RefUtils.getMethod(activityThreadClass, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (CoreUtils.isNotEmpty(getActivityThreadMethod)) {
                // Invoked with no instance, so the method must be static; its result is the object
                // whose field is read.
                Object activityThread = RefUtils.invokeMethod(activityThreadClass, getActivityThreadMethod);
                try {
                    Field activitiesField = activityThreadClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (!activitiesField.isAccessible()) {
                        activitiesField.setAccessible(true);
                    }
                    // If activityThread is null and the field is an instance field, get throws,
                    // and null is returned.
                    activities = activitiesField.get(activityThread);
                } catch (Throwable e) {
                    LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                }
            }
        }
        return activities;
    }

    /**
     * Finds the activity matching the top activity of this package's app tasks; returns null when it is ambiguous.
     */
    private static Activity getTopActivityByActivityManager(Application application, List<Activity> activities) {
        Activity activity = null;
        ActivityManager activityManager = (ActivityManager) application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String packName = application.getPackageName();
        String activityName = null;
        // Below API 23 activityName stays null, so the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            int appTaskCount = appTaskList.size();
            // Tasks are visited from last to first and each match overwrites activityName. The
            // first-listed matching task decides; for tasks [A, B, C] all matching, the order is
            // C, B, A and A's top class is kept.
            for (int i = 0; i < appTaskCount; i++) {
                ActivityManager.AppTask appTask = appTaskList.get(appTaskCount - 1 - i);
                ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                if (packName.equals(info.baseActivity.getPackageName())) {
                    activityName = info.topActivity.getClassName();
                }
            }
        }
        if (CoreUtils.isEmpty(activityName)) {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        if (activities != null) {
            boolean isActivityNull = true;
            for (Activity item : activities) {
                if (activityName.equals(item.getClass().getName())) {
                    // A second activity of the same class makes the match ambiguous. With two
                    // instances of one class on the stack, null is returned rather than guessing.
                    if (!isActivityNull) {
                        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return null;
                    }
                    activity = item;
                    isActivityNull = false;
                }
            }
        }
        if (activity == null) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return activity;
    }

    /**
     * Returns the first activity whose resume flag is set.
     */
    private static Activity getTopActivityByResume(List<Activity> activities) {
        for (Activity item : activities) {
            try {
                // getField searches superclasses, so a flag declared in a base class is found. If
                // no class declares it, NoSuchFieldException is caught per item and the loop moves
                // on.
                Field flagField = getField(item.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (CoreUtils.isNotEmpty(flagField)) {
                    if (!flagField.isAccessible()) {
                        flagField.setAccessible(true);
                    }
                    // The unboxing cast requires the field to hold a Boolean; null or another type
                    // throws and is caught.
                    if ((Boolean) flagField.get(item)) {
                        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return item;
                    }
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        // Reached when no activity had the flag set or every check threw.
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return null;
    }

    /**
     * Walks from cls up the superclass chain and rethrows the last NoSuchFieldException once the
     * chain ends without a declaration.
     */
    private static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        while (true) {
            try {
                return cls.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                if ((cls = cls.getSuperclass()) == null) {
                    throw e;
                }
            }
        }
    }

    public static Activity getActivityFromView(View view) {
        if (view != null) {
            // Unwraps base contexts until one is an Activity or the chain leaves ContextWrapper. A
            // view whose context is a theme wrapper around an activity returns that activity on
            // the second step.
            for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }
        }
        // Also reached for a null view or a context chain that holds no Activity.
        return null;
    }
}
