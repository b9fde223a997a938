/*
 * Schedules Runnables on two Handlers that are created lazily: one bound to the main looper, and
 * one bound to a single background HandlerThread that starts on first use and is never quit here.
 * Each handler is built under its own lock, so callers that race on first use all get the same
 * instance. The context-aware variants post with the context's hashCode as the message token, so
 * removeCallbacksAndMessages can drop every pending task tagged for that context in one call. A
 * null context falls back to an untagged post. All methods are static, and the two handlers and
 * their locks are the only state.
 */
package com.ap.android.trunk.sdk.core.utils.handler;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.ap.android.trunk.sdk.StringDecoder;

public final class HandlerUtils {
    private static final Object mainLock = new Object();
    private static Handler mainHandler;
    /**
     * Check and assignment both happen inside the lock, so only one Handler is ever created. The
     * handler is bound to Looper.getMainLooper() rather than to the caller's looper, so the first
     * call may come from any thread.
     */
    private static Handler getMainHandler() {
        synchronized (mainLock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static boolean isMainThread() {
        // Compares thread ids, so it works without any Handler having been created.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static boolean postToMain(Runnable runnable) {
        return getMainHandler().post(runnable);
    }

    // The context's hash code is used as token so all of its tasks can be removed together.
    private static boolean postToMainWithContext(final Context context, Runnable runnable) {
        if (context == null) {
            return getMainHandler().post(runnable);
        } else {
            // postAtTime at the current uptime runs as soon as possible, as post does, but also
            // attaches the token. Two contexts with equal hash codes share a token, so removing
            // one context's tasks also removes the other's.
            return getMainHandler().postAtTime(runnable, context.hashCode(), SystemClock.uptimeMillis());
        }
    }

    public static boolean postDelayedToMain(Runnable runnable, long delay) {
        return getMainHandler().postDelayed(runnable, delay);
    }

    private static boolean postDelayedToMainWithContext(final Context context, Runnable runnable, long delay) {
        if (context == null) {
            return postDelayedToMain(runnable, delay);
        } else {
            // Adding delay to the current uptime gives the same timing as postDelayed. For
            // example, a delay of 500 at uptime 10000 runs the task at 10500.
            return getMainHandler().postAtTime(runnable, context.hashCode(), SystemClock.uptimeMillis() + delay);
        }
    }

    private static void removeFromMain(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    private static void removeAllFromMain(Context context) {
        if (context != null) {
            // The null check matters because removeCallbacksAndMessages with a null token would
            // clear every callback and message on the main handler.
            getMainHandler().removeCallbacksAndMessages(context.hashCode());
        }
    }

    private static boolean isOnMainLooper() {
        // A thread with no looper gets null from myLooper(), so this returns false there.
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    private static final Object workLock = new Object();
    private static Handler workHandler;

    private static Handler getWorkHandler() {
        synchronized (workLock) {
            if (workHandler == null) {
                HandlerThread thread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The thread must be started before getLooper() is read, because getLooper()
                // returns null for a thread that is not alive and otherwise waits until the looper
                // is prepared.
                thread.start();
                workHandler = new Handler(thread.getLooper());
            }
            return workHandler;
        }
    }

    private static boolean postToWork(Runnable runnable) {
        return getWorkHandler().post(runnable);
    }

    private static boolean postToWorkWithContext(final Context context, Runnable runnable) {
        if (context == null) {
            return getWorkHandler().post(runnable);
        } else {
            return getWorkHandler().postAtTime(runnable, context.hashCode(), SystemClock.uptimeMillis());
        }
    }

    private static boolean postDelayedToWork(Runnable runnable, long delay) {
        return getWorkHandler().postDelayed(runnable, delay);
    }

    public static boolean postDelayedToWorkWithContext(final Context context, Runnable runnable, long delay) {
        if (context == null) {
            return postDelayedToWork(runnable, delay);
        } else {
            return getWorkHandler().postAtTime(runnable, context.hashCode(), SystemClock.uptimeMillis() + delay);
        }
    }

    private static void removeFromWork(Runnable runnable) {
        getWorkHandler().removeCallbacks(runnable);
    }

    private static void removeAllFromWork(Context context) {
        if (context != null) {
            getWorkHandler().removeCallbacksAndMessages(context.hashCode());
        }
    }

    private static void cancelDelayedForContext(Context context, long delay) {
        if (context != null) {
            // The hash code is captured now, so the later removal does not hold on to the context.
            final int key = context.hashCode();
            // After delay ms, the work thread drops every task still queued with that token,
            // including tasks posted after this call. The removal runs on the work thread itself,
            // so it cannot interrupt a task already running there.
            postDelayedToWork(new Runnable() {
                @Override
                public void run() {
                    getWorkHandler().removeCallbacksAndMessages(key);
                }
            }, delay);
        }
    }

    private static boolean isOnWorkLooper() {
        return getWorkHandler().getLooper() == Looper.myLooper();
    }

    private static void checkMainThread(String tag) {
        // Throws unless called on the main looper. The tag is appended to the message to identify
        // the caller.
        boolean isMain = getMainHandler().getLooper() == Looper.myLooper();
        if (!isMain) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + tag);
        }
    }

    private static String getThreadInfo() {
        // Joins the current thread's name and id with a separator string between them.
        return Thread.currentThread().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + Thread.currentThread().getId();
    }
}
