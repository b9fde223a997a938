/*
 * Starts activities for the rest of the SDK: viewing a URL, opening a scheme URI, an app-store
 * page, two settings screens, launching an installed package, and installing an APK through a
 * reflectively loaded class. Most methods first check that some activity can handle the intent and
 * return false rather than letting startActivity throw ActivityNotFoundException. The settings
 * methods use startActivityForResult, so their outcome arrives in the calling Activity's
 * onActivityResult with the given request code.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.File;
import java.util.List;

/**
 * 处理所有的intent拉起相关逻辑
 */
public final class IntentUtils {
    private static final String TAG = StringDecoder.decrypt(new byte[]{}, new byte[]{});

    private static boolean canResolveIntent(Context context, Intent intent) {
        // Flags 0 means every matching activity is counted; an empty list gives false.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * 打开网页
     *
     * @param context
     * @param url
     */
    public static boolean openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        intent.setData(Uri.parse(url));
        // NEW_TASK is required when the context is not an Activity, otherwise startActivity
        // throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 使用Scheme打开指定的页面
     */
    private static boolean openWithScheme(Context context, String url) {
        // The URL is appended to a decoded prefix to form the URI.
        Intent intent = new Intent(StringDecoder.decrypt(new byte[]{}, new byte[]{}), Uri.parse(StringDecoder.decrypt(new byte[]{}, new byte[]{}) + url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static void installApk(Context context, String path) {
        try {
            // The class name is passed through CoreUtils.splicing before loading; the invoked
            // method gets the context and a File for the path, and any Throwable is swallowed so
            // the caller gets no result.
            Class targetClass = ReflectUtils.forName(CoreUtils.splicing(StringDecoder.decrypt(new byte[]{}, new byte[]{})));
            ReflectUtil reflectHelper = ReflectUtils.on(targetClass);
            reflectHelper.invoke(StringDecoder.decrypt(new byte[]{}, new byte[]{}), new Object[]{context, new File(path)});
        } catch (Throwable t) {
            //此处不需要处理
        }
    }

    /**
     * 启动包名为packageName的应用，失败时记录异常
     *
     * @param packageName 应用包名
     */
    private static void launchApp(final Context context, final String packageName) {
        try {
            Intent intent = new Intent();
            // The new Intent is replaced; getLaunchIntentForPackage returns null when the package
            // is missing or has no launcher activity, so setFlags then throws
            // NullPointerException, which the catch logs and reports.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString(), e);
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * 按格式拼接Uri并打开对应页面
     *
     * @param marketUrl
     */
    private static boolean openAppStore(Context context, final String packageName, final String marketUrl) {
        // packageName and marketUrl are given to the decoded format string as its arguments, in
        // that order.
        Uri uri = Uri.parse(String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}),
                packageName, marketUrl));
        Intent intent = new Intent(StringDecoder.decrypt(new byte[]{}, new byte[]{}), uri);
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    private static boolean openSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        // resolveActivity returns null when no activity matches, giving false without starting
        // anything.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    private static boolean openSystemSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }


}
