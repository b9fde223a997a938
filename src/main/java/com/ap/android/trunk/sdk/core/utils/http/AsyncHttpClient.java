/*
 * Runs HTTP requests asynchronously. The get overloads check the URL and timeout, then doRequest
 * opens an HttpURLConnection on the caller's thread and hands the rest of the work to a shared
 * fixed-size thread pool. The pool thread configures the connection, writes any body and reads the
 * response; on a 302 it calls doRequest again with the new location. All callbacks are posted to a
 * main-looper Handler, so they run on the main thread in the order they were posted. The pool size
 * is read from the config manager once, when the class is first loaded.
 */
package com.ap.android.trunk.sdk.core.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

/**
 * 异步http 类
 */
public final class AsyncHttpClient extends Object {
    /**
     * Default connect and read timeout in milliseconds: 30 * 1000 = 30000. get also substitutes it
     * for any timeout under 100.
     */
    public static final int DEFAULT_TIMEOUT = 30 * 1000;
    /**
     * Fallback pool size, kept when the config lookup in the static block throws.
     */
    public static final int DEFAULT_POOL_SIZE = 4;
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Bound to the main looper, so each notify method delivers callbacks on the main thread
     * whichever thread calls it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last code passed to setLastStatus and is shared by all requests in the class.
     */
    private static int lastStatus = 0;

    /**
     * Created once in the static block and shared by every request; its threads come from
     * NamedThreadFactory.
     */
    private static final ExecutorService executor;

    static {
        int poolSize = DEFAULT_POOL_SIZE;
        // Any exception from the config lookup leaves the default of 4 in place.
        try {
            APConfigManager configManager = APConfigManager.getInstance();
            poolSize = configManager.getConfig().getHttpThreadPoolSize();
        } catch (Exception ignored) {
        }
        // newFixedThreadPool rejects sizes below 1, so a configured 0 or negative value becomes 1;
        // a configured 8 stays 8.
        poolSize = Math.max(1, poolSize); // 最小为1
        LogUtils.i(StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + poolSize);
        // At most poolSize requests run at once; later ones wait in the executor's unbounded
        // queue.
        executor = Executors.newFixedThreadPool(poolSize, new NamedThreadFactory());
    }

    /**
     * request id
     *
     * @param url url
     * @return request id
     */
    public static int newRequestId(String url) {
        // A random UUID is appended before hashing, so the same URL gets a different id on each
        // call. The result is a 32-bit hash used to tag log lines, and collisions are possible.
        return (url + UUID.randomUUID().toString()).hashCode();
    }

    // 设置最后的状态信息
    private static void setLastStatus(int statusCode) {
        lastStatus = statusCode;
    }

    public static void get(String url, HttpCallback callback) {
        get(url, null, callback);
    }

    public static void get(String url, Map<String, String> headers, HttpCallback callback) {
        get(url, headers, DEFAULT_TIMEOUT, callback);
    }

    /**
     * Variant with no headers and a caller-chosen timeout; the timeout is still subject to the
     * under-100 fallback.
     */
    private static void get(String url, int timeOut, HttpCallback callback) {
        get(url, null, timeOut, callback);
    }

    private static void get(String url, Map<String, String> headers, int timeout, HttpCallback httpCallback) {
        // An empty or non-matching URL fails before any pool work. The failure is still posted to
        // the main thread, but before is not posted on this path.
        if (CoreUtils.isEmpty(url) || !isValidUrl(url)) {
            notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH);
            return;
        }
        // Any timeout under 100 ms, including zero or a negative value, becomes 30000. For
        // example, 50 becomes 30000 and 100 stays 100.
        if (timeout < 100) {
            timeout = DEFAULT_TIMEOUT;
        }
        // The null body makes doRequest pick the no-body request method and skip writing output.
        doRequest(url, null, headers, timeout, false, httpCallback);
    }

    /**
     * Uses the same URL check as get, but always uses the default timeout and the system proxy
     * setting.
     */
    private static void post(String url, byte[] body, Map<String, String> headers, HttpCallback httpCallback) {
        if (CoreUtils.isEmpty(url) || !isValidUrl(url)) {
            notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH);
            return;
        }
        doRequest(url, body, headers, DEFAULT_TIMEOUT, false, httpCallback);
    }

    /**
     * Posts before first, opens the connection on the calling thread, then queues the
     * configure-and-execute work on the pool. A non-null body selects the body-carrying method and
     * output mode; headers may be null or empty. success and fail are each followed by after in
     * the same posted task. A 302 hands off to a nested doRequest, which posts its own before.
     */
    public static void doRequest(final String url, final byte[] body, final Map<String, String> headers,
                                 final int timeout, final boolean noProxy, final HttpCallback httpCallback) {
        notifyBefore(httpCallback);
        // Computed before the try so both the worker task and the outer catch can log it.
        final int requestId = newRequestId(url);
        try {
            LogUtils.d(TAG, (String.format(StringDecoder.decode(new byte[]{},
                    new byte[]{}), requestId, body == null ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{}))) + url
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + headers + StringDecoder.decode(new byte[]{}, new byte[]{}) + timeout
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + noProxy);

            // Opened outside the pool, so an error from URL parsing or opening goes to the outer
            // catch and reports an unknown-error code rather than an internal error.
            final HttpURLConnection conn = openConnection(url, noProxy);
            // 在线程池中执行请求
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request method and doOutput are chosen by whether a body is present.
                        // doOutput must be true before getOutputStream is called.
                        if (body != null) {
                            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            conn.setDoOutput(true);
                        } else {
                            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            conn.setDoOutput(false);
                        }
                        // The same value bounds connecting and each read separately.
                        conn.setConnectTimeout(timeout);
                        conn.setReadTimeout(timeout);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        // Automatic redirects are off, so a 302 reaches the branch below, which
                        // reissues the request itself.
                        conn.setInstanceFollowRedirects(false);
                        if (headers != null && !headers.isEmpty()) {
                            Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Entry<String, String> entry = iterator.next();
                                // addRequestProperty appends rather than replaces, so a key
                                // already set on the connection gets a second value.
                                conn.addRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                        if (body != null) {
                            // The body is written only after all request properties are set,
                            // because properties cannot change once the connection is open.
                            conn.getOutputStream().write(body);
                        }

                        // getResponseCode sends the request and blocks until the status line
                        // arrives or the timeout expires.
                        int responseCode = conn.getResponseCode();
                        // Only 200 counts as success; other 2xx codes, such as 204, fall into the
                        // server-error branch.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = conn.getInputStream();
                            // readFully buffers the whole body in memory and closes the stream
                            // itself.
                            ByteArrayOutputStream baos = readFully(inputStream);
                            byte[] data = baos.toByteArray();
                            if (data != null) {
                                LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), requestId));
                                // The raw body bytes go to success, followed by after, in one
                                // main-thread task.
                                notifySuccess(httpCallback, data);
                            } else {
                                // 此处的异常被忽略
                                try {
                                    LogUtils.d(StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), requestId)
                                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    String errorMsg = readFully(inputStream).toString(StringDecoder.decode(new byte[]{},
                                            new byte[]{}));
                                    SDKEventReporter.reportSdkErrEvent(EventType.HTTP_ERROR,
                                            MapUtils.zipToMap(new String[]{
                                                    },
                                                    new Object[]{
                                                            url,
                                                            errorMsg
                                                    }));
                                    notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_UNKNOWN);
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            // A header named by a decoded string is read as the redirect target.
                            String redirectUrl = conn.getHeaderField(StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                            if (CoreUtils.isNotEmpty(redirectUrl)) {
                                // This connection is released before the nested request opens a
                                // new one. The nested call keeps the same body, headers, timeout
                                // and proxy choice.
                                conn.disconnect();
                                doRequest(redirectUrl, body, headers, timeout, noProxy, httpCallback);
                            }
                        } else {
                            LogUtils.d(StringDecoder.decode(new byte[]{
                                            -93, 114, -86, 118, -74, 114, -86, 71, -114, 82, -121, 80
                                    }, new byte[]{}),
                                    String.format(StringDecoder.decode(new byte[]{
                                            -92, -8, -102, -7, -113, -27, -111, -7, -102, -86, -36, -86, -38, -18, -94, -76, -63, -86,
                                            -102, -8, -115, -27, -115, -80, -33
                                    }, new byte[]{}), requestId) +
                                            StringDecoder.decode(new byte[]{
                                                    59, 14, 126, 47, 109, 56, 105, 125, 115, 60, 104, 125, 105, 56,
                                                    111, 40, 105, 51, 59, 60, 117, 125, 126, 47, 105, 50, 105, 115,
                                                    59, 56, 105, 47, 116, 47, 59, 62, 116, 57, 126, 125, 33,
                                                    125
                                            }, new byte[]{}) + responseCode);
                            // Every status other than 200 and 302, including 301 and 304, reports
                            // a server-error code; the status itself only goes to the log.
                            notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_SERVER_ERROR);
                        }
                    } catch (Exception e) {
                        // Any exception on the worker thread, from writing, reading or a null
                        // stream, ends as an internal-error failure.
                        LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}), String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), requestId), e);
                        notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR);
                    } finally {
                        // Runs on every path, including after the redirect branch has already
                        // disconnected.
                        if (conn != null) {
                            try {
                                conn.disconnect();
                            } catch (Exception e) {
                                LogUtils.w(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), requestId), e);
                                notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_INTERNAL_ERROR);
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            // Reached only for errors before the task is queued, such as opening the connection or
            // a rejected execute; the request never starts.
            LogUtils.v(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), requestId) + e.toString());
            notifyFail(httpCallback, ErrorCodes.APSDK_STATUS_CODE_UNKNOWN);
        }
    }

    // 开启http 链接，noProxy 为 true 时不使用代理
    private static HttpURLConnection openConnection(String url, boolean noProxy) throws Exception {
        // Proxy.NO_PROXY forces a direct connection; otherwise the system's default proxy
        // selection applies.
        if (noProxy) {
            // The cast throws for a non-HTTP scheme, and doRequest's outer catch reports that as
            // an unknown error.
            return (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        } else {
            return (HttpURLConnection) new URL(url).openConnection();
        }
    }

    // 读取流
    private static ByteArrayOutputStream readFully(InputStream inputStream) {
        // Returns null for a null stream or on an IOException, so callers must handle null.
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = -1;
            byte[] buf = new byte[1024];
            // Copies at most 1024 bytes per read until read returns -1. For example, a 2500-byte
            // body needs at least three reads.
            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed on every path, so it cannot be read again afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 接受成功
    private static void notifySuccess(final HttpCallback callback, final byte[] data) {
        // With a null callback nothing is posted.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.success(data);
                    callback.after();
                }
            });
        }
    }

    // 接受失败
    private static void notifyFail(final HttpCallback callback, final int errorCode) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The message comes from ErrorCodes for the same code, so the callback
                    // receives both.
                    callback.fail(errorCode, ErrorCodes.getErrorMsg(errorCode));
                    callback.after();
                }
            });
        }
    }

    /**
     * Posted before the request is queued, so on the main looper before runs ahead of that call's
     * success or fail.
     */
    private static void notifyBefore(final HttpCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    callback.before();
                }
            });
        }
    }

    // 判断url是否合法
    private static boolean isValidUrl(String url) {
        // 判断url 是否有问题
        String urlRegex = StringDecoder.decode(new byte[]{},
                new byte[]{});
        // The pattern is compiled on every call and must match the whole URL, not just a prefix.
        return Pattern.compile(urlRegex).matcher(url).matches();
    }

    /**
     * Gives every pool thread the same name, non-daemon status and normal priority.
     */
    static final class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the
            // constructing thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 means the platform default. Every thread gets the same name, so
            // threads cannot be told apart by name.
            Thread t = new Thread(group, r, namePrefix, 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset explicitly.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
