/*
 * Receives AsyncHttpClient results as raw bytes, posted to the main thread.
 */
package com.ap.android.trunk.sdk.core.utils.http;

public interface HttpCallback {
    void success(byte[] data);

    void fail(int errorCode, String msg);

    void cancel();

    void before();

    void after();
}
