/*
 * Runs an AsyncTask on the executor of the shared APThreadPool rather than through
 * AsyncTask.execute, and passes anything thrown during submission to CoreUtils.handleExceptions
 * instead of the caller.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.os.AsyncTask;

import com.ap.android.trunk.sdk.core.utils.pool.APThreadPool;

public final class AsyncTaskUtils {
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <T> void executeOnThreadPool(AsyncTask<T, ?, ?> task, T... params) {
        try {
            task.executeOnExecutor(APThreadPool.getInstance().getExecutorService(), params);
        } catch (Throwable t) {
            CoreUtils.handleExceptions(t);
        }
    }
}
