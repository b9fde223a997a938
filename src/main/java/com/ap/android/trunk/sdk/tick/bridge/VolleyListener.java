package com.ap.android.trunk.sdk.tick.bridge;

/**
 * 桥接层的网络回调：响应以字符串交给对方
 */
public interface VolleyListener {
    void success(String response);

    void error(String message);

    void before();

    void cancel();

    void after();
}
