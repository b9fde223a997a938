package com.ap.android.trunk.sdk.ad.utils;

import android.app.Activity;

/**
 * Whether an activity can still show a window.
 */
public final class ActivityChecker {

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
