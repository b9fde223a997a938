/*
 * Runs posted tasks one at a time, in posting order, on a single background HandlerThread that
 * starts when the class is first loaded. Exceptions that escape a task on that thread are logged
 * as warnings.
 */
package com.ap.android.trunk.sdk.core.analytics;

import android.os.Handler;
import android.os.HandlerThread;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class BackgroundHandler {

	private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, new byte[]{}));
    private static Handler handler;

    static {
	    handlerThread.start();
	    handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    @Override
		    public void uncaughtException(Thread thread, Throwable ex) {
			    LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), ex);
		    }
	    });
        // The thread must be started first, because getLooper waits for a started thread's looper
        // and gives null otherwise.
        handler = new Handler(handlerThread.getLooper());
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    private static void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }
}
