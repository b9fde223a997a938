/*
 * Parses an APK file on disk into its PackageInfo with activities included; it returns null when
 * the file can't be parsed or anything throws.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the package info of a downloaded APK file.
 */
public final class PackageArchiveUtils {

    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null && info.applicationInfo != null) {
                // Pointing these paths at the file lets the app's label and icon be loaded from
                // this info.
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
