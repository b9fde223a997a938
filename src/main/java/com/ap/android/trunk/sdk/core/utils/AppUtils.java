/*
 * Queries the package manager to find whether a package is installed and enabled, and which
 * non-system packages have activities matching an intent built from a decoded action. Both methods
 * catch failures and return false or an empty list instead of throwing.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {
    public static boolean isInstalled(Context context, String packageName) {
        // A null or empty name returns before the package manager is touched.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // An installed but disabled app counts as not installed; a missing package throws and
            // is caught below.
            return applicationInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<String> queryAppPackageList(Context context) {
        List<ResolveInfo> apps;
        try {
            final Intent launcherIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            apps = context.getPackageManager().queryIntentActivities(launcherIntent, 0);
            final Set<String> packageList = new HashSet<>();
            for (final ResolveInfo resolveInfo : apps) {
                // Skips apps flagged FLAG_SYSTEM; the set merges packages with several matching
                // activities, so the returned order is unspecified.
                if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)
                    == 0) {
                    packageList.add(resolveInfo.activityInfo.packageName);
                }
            }
            return new ArrayList<>(packageList);
        } catch (final Throwable ignore) {
        }
        // Any failure, including a null context, yields an empty list.
        return new ArrayList<>();
    }
}
