/*
 * Process-wide pool of four threads from APThreadFactory behind a lazily created singleton. Work
 * runs there directly, or through exec(task, callback), which posts the task's result back to the
 * main thread.
 */
package com.ap.android.trunk.sdk.core.utils.pool;

import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APThreadPool {
    private static final int DEFAULT_POOL_SIZE = 4;
    /**
     * Static and created once by the first constructor call. While it is null, exec and submit
     * silently drop the work.
     */
    private static ExecutorService executorService;
    private static APThreadPool sInstance;

    private APThreadPool() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE, new APThreadFactory());
        }
    }

    /**
     * Builds the instance on the first call and returns that same instance afterwards.
     */
    public static APThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (APThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new APThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void exec(Runnable runnable) {
        if (executorService != null) {
            executorService.execute(runnable);
        }
    }

    /**
     * The returned Future is discarded, so an exception thrown by the runnable stays inside it
     * instead of reaching the thread.
     */
    public void submit(Runnable runnable) {
        if (executorService != null) {
            executorService.submit(runnable);
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Runs the task on the pool and delivers its result (null on failure) through the main-thread handler.
     */
    public <T> void exec(final BackgroundTask<T> task, final ResultCallback<T> callback) {
        if (executorService == null || task == null) {
            return;
        }
        executorService.execute(new Runnable() {
            public void run() {
                T taskResult;
                try {
                    // Any Throwable from the task is printed and replaced with null, so the
                    // callback cannot tell a failure from a task that returned null.
                    taskResult = task.call();
                } catch (Throwable th) {
                    th.printStackTrace();
                    taskResult = null;
                }
                if (callback != null) {
                    final T result = taskResult;
                    // The callback runs later through HandlerUtils.postToMain, and anything it
                    // throws is printed rather than propagated.
                    HandlerUtils.postToMain(new Runnable() {
                        public void run() {
                            try {
                                callback.onResult(result);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    public interface BackgroundTask<T> {
        T call();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
