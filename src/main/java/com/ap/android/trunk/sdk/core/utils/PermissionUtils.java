/*
 * Wraps runtime permission checks for the current process so that exceptions become logged
 * warnings and fixed fallback results instead of crashes. Each check passes this process's pid and
 * uid to Context.checkPermission and compares the answer with PERMISSION_GRANTED.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 过滤掉已经允许的权限, 只返回还在被拒绝的权限
     *
     * @param context     context
     * @param permissions 要检查的权限
     * @return 依然被拒绝的权限, 出错时返回原数组
     */
    public static String[] filterDeniedPermissions(Context context, String... permissions) {
        // Keeps the input order and any duplicates, and an empty input gives an empty array. If
        // any check throws, the whole original array is returned, granted entries included, so
        // every input is reported as denied. A null array throws inside the loop and comes back as
        // null.
        try {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            return permissionList.toArray(new String[permissionList.size()]);
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
        }
        return permissions;
    }

    /**
     * 判断权限(防崩溃处理)
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any exception, for example from a null context, counts as not granted.
        try {
            int checkPerm = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            return checkPerm == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
        }
        return false;
    }

    /**
     * 是否应该提示用户对某一拒绝权限进行弹窗说明, API 23 以下或出错时返回 false
     *
     * @param activity   当前activity
     * @param permission 需要进行提示的权限
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        try {
            // Activity.shouldShowRequestPermissionRationale exists only from API 23, so earlier
            // versions always get false.
            if (Build.VERSION.SDK_INT >= 23) {
                return activity.shouldShowRequestPermissionRationale(permission);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
        }
        return false;
    }
}
