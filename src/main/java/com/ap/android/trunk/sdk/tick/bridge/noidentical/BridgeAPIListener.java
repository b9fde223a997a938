/*
 * Adapts a map-based HTTP callback to a VolleyListener. A successful map is serialized to a JSON
 * string, and each lifecycle call is forwarded one-to-one.
 */
package com.ap.android.trunk.sdk.tick.bridge.noidentical;

import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;
import com.ap.android.trunk.sdk.tick.bridge.VolleyListener;

import java.util.Map;

import org.json.JSONObject;

public class BridgeAPIListener implements MapHttpCallback {

    private VolleyListener volleyListener;

    public BridgeAPIListener(VolleyListener volleyListener) {
        this.volleyListener = volleyListener;
    }


    @Override
    public void success(Map<String, Object> data) {
        String response = null;
        try {
            // If the JSON conversion throws, response stays null and the listener still receives
            // success(null).
            JSONObject jsonObject = new JSONObject(data);
            response = jsonObject.toString();
        } catch (Exception ignore) {
        }
        volleyListener.success(response);
    }

    @Override
    public void fail(int statusCode, String message) {
        // The status code is dropped; only the message reaches the listener.
        volleyListener.error(message);
    }

    @Override
    public void before() {
        volleyListener.before();
    }

    @Override
    public void cancel() {
        volleyListener.cancel();
    }

    @Override
    public void after() {
        volleyListener.after();
    }


}
