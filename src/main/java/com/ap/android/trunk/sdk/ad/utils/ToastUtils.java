/*
 * Posts a short toast to the main looper, so it can be called from any thread; a null context or
 * null or empty text shows nothing, and the toast uses the application context.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread.
 */
public final class ToastUtils {

    public static void show(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
