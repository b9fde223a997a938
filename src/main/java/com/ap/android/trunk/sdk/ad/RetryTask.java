/*
 * Retries one report GET request with the same URL and headers, rescheduling itself through
 * ReportSender after each failure until the shared counter runs out.
 */
package com.ap.android.trunk.sdk.ad;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.http.AsyncHttpClient;
import com.ap.android.trunk.sdk.core.utils.http.HttpCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
* RetryTask.java: 上报可以的重试任务
 **/
final class RetryTask implements Runnable {
    /**
     * Shared by every retry of one URL; its value is the number of attempts still allowed.
     */
    final AtomicInteger count;
    final String url;
    final Map headers;

    RetryTask(AtomicInteger count, String url, Map headers) {
        this.count = count;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void run() {
        // getAndDecrement returns the value before decrementing. Starting at 2, the first two runs
        // see 2 and 1 and send, and the third sees 0 and stops, so a URL gets at most two retries.
        int attemptsLeft = this.count.getAndDecrement();
        if (attemptsLeft > 0) {
            LogUtils.d(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.url + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + attemptsLeft);
            AsyncHttpClient.get(this.url, this.headers, new HttpCallback() {

                @Override
                public final void success(byte[] data) {
                }

                @Override
                public final void before() {
                }

                @Override
                public final void fail(int errorCode,
                                        String msg) {
                    // Success does nothing further, so only failures keep the retry chain going.
                    ReportSender.scheduleRetry(RetryTask.this.url, RetryTask.this.headers, RetryTask.this.count);
                }

                @Override
                public final void cancel() {
                }

                @Override
                public final void after() {
                }
            });
        }
    }
}
