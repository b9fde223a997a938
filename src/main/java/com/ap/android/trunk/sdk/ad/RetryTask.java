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
    final AtomicInteger count;
    final String url;
    final Map headers;

    RetryTask(AtomicInteger atomicInteger, String url, Map map) {
        this.count = atomicInteger;
        this.url = url;
        this.headers = map;
    }

    @Override
    public final void run() {
        int decrementAndGet = this.count.getAndDecrement();
        if (decrementAndGet > 0) {
            LogUtils.d(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.url + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + decrementAndGet);
            AsyncHttpClient.get(this.url, this.headers, new HttpCallback() {

                @Override
                public final void success(byte[] bArr) {
                }

                @Override
                public final void before() {
                }

                @Override
                public final void fail(int i,
                                        String str) {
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
