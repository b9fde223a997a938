/*
 * Sends click report requests for a list of URLs one after another, filling each URL's
 * placeholders with the current time, device info, touch coordinates and sizes in pixels and dp,
 * and an optional extra URL. A failed request is retried through RetryTask on the main thread. The
 * chain moves on to the next URL regardless of those retries. The caller's list is consumed as the
 * requests run.
 */
package com.ap.android.trunk.sdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceInfo;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.http.AsyncHttpClient;
import com.ap.android.trunk.sdk.core.utils.http.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
* ReportSender.java: 上报接口的发送者
**/
public final class ReportSender {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Bound to the main looper, so every retry posted through scheduleRetry runs on the main
     * thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Touch-down and touch-up points plus a width and height, all in pixels, used to fill
     * coordinate placeholders in report URLs.
     */
    public static final class ReportParams {
        public int downX;
        public int downY;
        public int upX;
        public int upY;
        public int width;
        public int height;

        public ReportParams(int downX, int downY, int upX, int upY, int width, int height) {
            this.downX = downX;
            this.downY = downY;
            this.upX = upX;
            this.upY = upY;
            this.width = width;
            this.height = height;
        }

        /**
         * Concatenates all six fields in declaration order for logging.
         */
        @Override
        public final String toString() {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.downX + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + this.downY + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.upX + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + this.upY + StringDecoder.decode(
                    new byte[]{}, new byte[]{}) + this.width + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.height + "}";
        }
    }
    /**
     * Only the head of urls is sent per call, and the next call comes from that request's after
     * callback. The list must therefore be mutable, and it is empty once the chain ends. A null or
     * empty list sends nothing.
     */
    public static void sendReport(final List<String> urls, final ReportParams position, final String msUrl) {
        if (urls != null && urls.size() != 0) {
            // replaceAll treats each placeholder as a regular expression and replaces every match,
            // so a URL may repeat a placeholder.
            String clickUrl = urls.get(0).replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis() + "").replaceAll(StringDecoder.decode(
                    new byte[]{}, new byte[]{}),
                    DeviceInfo.getInfo());
            // Without position the coordinate placeholders stay in the URL unchanged.
            if (position != null) {
                    /* 替换系列坐标 */
                // 点击的xy
                clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        String.valueOf(position.downX)).replaceAll(StringDecoder.decode(new byte[]{},
                        new byte[]{}), String.valueOf(position.downY));

                // 抬起的xy
                clickUrl = clickUrl.replaceAll(StringDecoder.decode(
                        new byte[]{}, new byte[]{}), String.valueOf(position.upX)).replaceAll(
                        StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(position.upY));

                // 宽高
                clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{},
                        new byte[]{}), String.valueOf(position.width)).replaceAll(StringDecoder.decode(
                        new byte[]{}, new byte[]{}), String.valueOf(position.height));
                //dp
                if (clickUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // The dp placeholders get pxToDp conversions of the same pixel values, and
                    // each is converted only when its placeholder is present.
                    clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.valueOf(AdLayoutUtils.pxToDp(APCore.getContext(), position.width)));
                }
                if (clickUrl.contains(StringDecoder.decode(new byte[]{},
                        new byte[]{}))) {
                    clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.valueOf(AdLayoutUtils.pxToDp(APCore.getContext(), position.height)));
                }
                if (clickUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.valueOf(AdLayoutUtils.pxToDp(APCore.getContext(), position.upX)));
                }
                if (clickUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.valueOf(AdLayoutUtils.pxToDp(APCore.getContext(), position.upY)));
                }
                if (clickUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            String.valueOf(AdLayoutUtils.pxToDp(APCore.getContext(), position.downX)));
                }
                if (clickUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{},
                            new byte[]{}), String.valueOf(AdLayoutUtils.pxToDp(APCore.getContext(), position.downY)));
                }
            }
            // A null msUrl leaves its placeholder as is.
            if (msUrl != null) {
                clickUrl = clickUrl.replaceAll(StringDecoder.decode(new byte[]{},
                        new byte[]{}), msUrl);
            }
            LogUtils.v(TAG, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + clickUrl);
            // Built once and reused by every retry of this URL.
            final Map<String, String> headers = new HashMap<>();
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    CoreUtils.getUA(APCore.getContext()));
            headers.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Final copy of the filled URL so the anonymous callback can log and retry the exact
            // request that was sent.
            final String requestUrl = clickUrl;
            AsyncHttpClient.get(clickUrl, headers, new HttpCallback() {
                @Override
                public final void before() {
                }

                @Override
                public final void success(byte[] data) {
                    LogUtils.d(StringDecoder.decode(new byte[]{},
                            new byte[]{}), StringDecoder.decode(
                            new byte[]{}, new byte[]{}) + requestUrl);
                }

                @Override
                public final void fail(int errorCode, String msg) {
                    // Starts a new counter of 2 for this URL, which allows at most two further
                    // attempts spaced 500 ms apart.
                    scheduleRetry(requestUrl, headers, new AtomicInteger(2));
                }

                @Override
                public final void cancel() {
                }

                @Override
                public final void after() {
                    // Removing the sent URL before recursing moves the chain forward; without it
                    // the same URL would be sent again each time.
                    urls.remove(0);
                    sendReport(urls, position, msUrl);
                }
            });
        }
    }

    /**
     * Posts a RetryTask 500 ms later; the same counter is passed through every reschedule, so all
     * attempts share one budget.
     */
    static void scheduleRetry(final String url, final Map<String, String> headers, final AtomicInteger count) {
        handler.postDelayed(
                new RetryTask(count, url, headers), 500L);
    }
}
