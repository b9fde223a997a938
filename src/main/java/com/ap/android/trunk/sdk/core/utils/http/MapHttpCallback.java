/*
 * Has the same lifecycle as HttpCallback, but success takes a string-keyed map instead of raw
 * bytes.
 */
package com.ap.android.trunk.sdk.core.utils.http;

import java.util.Map;

public interface MapHttpCallback {
    void success(Map<String, Object> data);

    void fail(int errorCode, String msg);

    void cancel();

    void before();

    void after();
}
