/*
 * Reports pixel sizes of the default display in two ways. getDisplayWidth and getDisplayHeight use
 * Display.getSize, which excludes some system decoration. getMetricsWidth and getMetricsHeight go
 * through getRealMetrics, which from API 17 reports the full physical size. getDefaultDisplay
 * prefers an Activity's own WindowManager and otherwise falls back to the system service. Failures
 * come back as -1 from the size methods, 0 from the metrics methods and null from
 * getResourceMetrics.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.StringDecoder;

public final class DisplayUtils {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static int getHeightPixels(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static int getWidthPixels(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getDisplayWidth(Context context) {
        // Always uses the system service, even for an Activity. A missing service gives -1, so
        // callers must treat negative values as unknown.
        final WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (null == wm) {
            return -1;
        }

        Point sizePoint = new Point();
        // Because getSize leaves out some system decoration, this can be smaller than
        // getMetricsHeight or getMetricsWidth on the same device.
        wm.getDefaultDisplay().getSize(sizePoint);
        return sizePoint.x;

    }

    public static int getDisplayHeight(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (null == wm) {
            return -1;
        }

        Point sizePoint = new Point();
        wm.getDefaultDisplay().getSize(sizePoint);
        return sizePoint.y;

    }

    /**
     * Return the display metrics of the default display; from API 17 on these are the
     * real metrics of the physical display.
     */
    private static DisplayMetrics getRealMetrics(final Context context) {
        // Returned untouched when there is no display, so width and height read as 0.
        final DisplayMetrics metrics = new DisplayMetrics();
        final Display display = getDefaultDisplay(context);
        if (display == null) {
            return metrics;
        }

        // getRealMetrics does not exist below API 17, so getMetrics is used there, which reports
        // the app area instead of the physical size.
        if (Build.VERSION.SDK_INT < 17) {
            display.getMetrics(metrics);
        } else {
            display.getRealMetrics(metrics);
        }

        return metrics;
    }

    /**
     * Return the default Display, taking the WindowManager from an Activity and falling
     * back to the system service for other contexts.
     *
     * @param context a Context
     * @return the default Display, or null if no WindowManager is available
     */
    private static Display getDefaultDisplay(final Context context) {
        WindowManager wm = null;
        // An Activity's WindowManager belongs to its own window; other contexts fall back to the
        // system service.
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        Display ret = null;
        if (null != wm) {
            ret = wm.getDefaultDisplay();
        }

        return (null == ret) ? null : ret;
    }

    private static float getRefreshRate(final Context context) {
        final Display display = getDefaultDisplay(context);
        if (null != display) {
            return display.getRefreshRate();
        }

        // 0 signals that no display was available.
        return 0.0f;
    }

    /**
     * @return the DisplayMetrics referenced by Resources.
     */
    public static DisplayMetrics getResourceMetrics(Context context) {
        try {
            // These metrics follow the current resource configuration rather than the physical
            // display. Null on failure means callers need a null check.
            return context.getResources().getDisplayMetrics();
        } catch (Exception e) {
            LogUtils.w(logTag, e.toString(), e);
        }
        return null;
    }

    public static int getMetricsWidth(Context context) {
        return getWidthPixels(context);
    }

    public static int getMetricsHeight(Context context) {
        return getHeightPixels(context);
    }

}
