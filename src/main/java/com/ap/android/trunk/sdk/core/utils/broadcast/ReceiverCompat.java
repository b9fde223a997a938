/*
 * Wraps Context.registerReceiver so callers pass a boolean exported choice. On API 33 and above it
 * becomes the flags argument; below that, the two-argument overload is used and the choice is
 * ignored.
 */
package com.ap.android.trunk.sdk.core.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers with an explicit exported flag on Android 13 and above.
 */
public final class ReceiverCompat {
    /**
     * These are passed as the flags argument of registerReceiver on API 33 and above.
     */
    public static final int FLAG_EXPORTED = 0x2;
    public static final int FLAG_NOT_EXPORTED = 0x4;

    private static Intent registerNotExported(Context ctx, BroadcastReceiver r, IntentFilter intentFilter) {
        return registerReceiverCompat(ctx, r, intentFilter, false);
    }

    private static Intent registerExported(Context ctx, BroadcastReceiver r, IntentFilter intentFilter) {
        return registerReceiverCompat(ctx, r, intentFilter, true);
    }

    public static Intent registerReceiverCompat(Context ctx, BroadcastReceiver r, IntentFilter intentFilter, boolean exported) {
        // With a null argument nothing is registered, and the result is a new empty Intent rather
        // than null.
        if (ctx == null || r == null || intentFilter == null) {
            return new Intent();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ctx.registerReceiver(r, intentFilter, exported ? FLAG_EXPORTED : FLAG_NOT_EXPORTED);
        } else {
            return ctx.registerReceiver(r, intentFilter);
        }
    }
}
