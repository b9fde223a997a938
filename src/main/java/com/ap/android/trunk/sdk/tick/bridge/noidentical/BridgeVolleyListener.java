/*
 * Adapts a byte-array HTTP callback to a VolleyListener, turning the response body into a String
 * and forwarding each lifecycle call unchanged.
 */
package com.ap.android.trunk.sdk.tick.bridge.noidentical;

import com.ap.android.trunk.sdk.core.utils.http.HttpCallback;
import com.ap.android.trunk.sdk.tick.bridge.VolleyListener;

public class BridgeVolleyListener implements HttpCallback {

    private VolleyListener bridge;

    public BridgeVolleyListener(VolleyListener bridge) {
        this.bridge = bridge;
    }


    @Override
    public void success(byte[] data) {
        // The bytes are decoded with the platform default charset.
        bridge.success(new String(data));
    }

    @Override
    public void fail(int statusCode, String message) {
        // The status code is discarded; the listener receives only the message.
        bridge.error(message);
    }

    @Override
    public void before() {
        bridge.before();
    }

    @Override
    public void cancel() {
        bridge.cancel();
    }

    @Override
    public void after() {
        bridge.after();
    }
}
