/*
 * Reads facts about installed packages from PackageManager: the icon, version name and code,
 * label, requested permissions, install and update times, and whether a package is present. Each
 * method does its own lookup. A failure becomes a fallback value (null, -1 or 0) after a log line,
 * so callers must check for those values rather than catch exceptions. The presence check is built
 * on the version-name lookup.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;

public final class AppInfoUtils {

    /**
     * Log tag used by every logging call in this class.
     */
    private static final String tag = StringDecoder.decode(
      new byte[]{},
      new byte[]{});


    /**
     * A package that is not installed gives null. Other exceptions are not caught and reach the
     * caller, for example the NullPointerException from a null context.
     */
    public static Drawable getAppIconDrawable(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable drawable;

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            drawable = appInfo.loadIcon(pm);
        } catch (final PackageManager.NameNotFoundException e) {
            drawable = null;
            LogUtils.w(tag, e.toString());
        }

        return drawable;
    }


    /**
     * Returns the calling app's own icon as a Bitmap, always resolved through the application
     * context. It returns null for a null context, for any exception, or when the icon is neither
     * a BitmapDrawable nor an AdaptiveIconDrawable.
     */
    public static Bitmap getAppIconBitmap(Context context) {
        if (context == null) {
            return null;
        }

        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager pm = applicationContext.getPackageManager();
            Drawable bmp = pm.getApplicationIcon(applicationContext.getPackageName());

            // Below API 26 the icon is cast straight to BitmapDrawable. If it is some other
            // drawable, the ClassCastException lands in the catch below and null is returned.
            if (Build.VERSION.SDK_INT < 26) {
                return ((BitmapDrawable) bmp).getBitmap();
            } else {
                if (bmp instanceof BitmapDrawable) {
                    return ((BitmapDrawable) bmp).getBitmap();
                } else if (bmp instanceof AdaptiveIconDrawable) {
                    // Adaptive icons have no backing bitmap, so one is rendered at the drawable's
                    // intrinsic size; for example, a 192x192 icon gives a 192x192 ARGB_8888
                    // bitmap. If the intrinsic size is not positive, createBitmap throws, which is
                    // caught and gives null.
                    Bitmap bitmap = Bitmap
                      .createBitmap(bmp.getIntrinsicWidth(), bmp.getIntrinsicHeight(), Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Bounds must cover the whole canvas before draw, or the drawable would paint
                    // into whatever bounds it last had.
                    bmp.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    bmp.draw(canvas);
                    return bitmap;
                }
            }
        } catch (Exception e) {
            // The failure is both logged and handed to CoreUtils.handleExceptions before falling
            // through to null.
            LogUtils.e(tag, "", e);
            CoreUtils.handleExceptions(e);
        }

        return null;
    }


    /**
     * Any exception, including a null context or an unknown package, gives null.
     */
    public static String getAppVersionName(Context context, String packageName) {
        String versionName;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogUtils.w(tag, e.toString());
            versionName = null;
        }

        return versionName;
    }


    /**
     * Same lookup as getAppVersionName, but on a PackageManager the caller already holds.
     */
    private static String getVersionNameByManager(PackageManager pm, String packageName) {
        String versionName;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogUtils.w(tag, e.toString());
            versionName = null;
        }

        return versionName;
    }


    /**
     * The label is loaded through the package's ApplicationInfo. Any exception, including one from
     * the String cast, gives null.
     */
    public static String getAppLabel(Context context, String packageName) {
        String label;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            label = (String) appInfo.loadLabel(pm);
        } catch (Exception e) {
            LogUtils.w(tag, e.toString());
            label = null;
        }

        return label;
    }


    /**
     * A versionCode of -1 means the lookup failed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        int versionCode;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            LogUtils.w(tag, e.toString());
            versionCode = -1;
        }

        return versionCode;
    }


    /**
     * GET_PERMISSIONS is needed for requestedPermissions to be filled in. The result is null on
     * failure, and can also be null when the package requests no permissions.
     */
    private static String[] getRequestedPermissions(Context context, String packageName) {
        String[] permissions;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
        } catch (Exception e) {
            LogUtils.w(tag, e.toString());
            permissions = null;
        }
        return permissions;
    }


    /**
     * Returns firstInstallTime in epoch milliseconds. It returns 0 when DeviceInfo reports an SDK
     * level below 9 or when the package is missing. Only NameNotFoundException is caught, so other
     * exceptions reach the caller.
     */
    private static long getFirstInstallTime(Context context, String packageName) {
        if (DeviceInfo.getSdkInt() < 9) {
            return 0;
        }
        long time;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            time = packageInfo.firstInstallTime;
        } catch (NameNotFoundException e) {
            LogUtils.w(tag, e.toString());
            time = 0;
        }

        return time;
    }


    /**
     * Same contract as getFirstInstallTime, applied to lastUpdateTime.
     */
    private static long getLastUpdateTime(Context context, String packageName) {
        if (DeviceInfo.getSdkInt() < 9) {
            return 0;
        }

        long time;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            time = packageInfo.lastUpdateTime;
        } catch (NameNotFoundException e) {
            LogUtils.w(tag, e.toString());
            time = 0;
        }

        return time;
    }


    /**
     * A package counts as installed when its version name can be read. Any lookup failure makes
     * getAppVersionName return null, which gives false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        String versionName = getAppVersionName(context, packageName);
        boolean result;
        result = (versionName != null);
        return result;
    }
}
