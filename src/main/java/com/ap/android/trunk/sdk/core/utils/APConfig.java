/*
 * Wraps a JSON settings object and reads typed values from it under decoded keys, falling back to
 * defaults when the object is null or a key is absent. The map view is filled only by parse(),
 * which converts the object through JsonUtils.toMap, so getMap() returns null until parse() has
 * succeeded.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.config.Config;

import java.util.Map;

import org.json.JSONObject;

public class APConfig {
    private JSONObject configObject;
    /**
     * Stays null until parse() succeeds; a failed conversion keeps whatever value it held before.
     */
    private Map<String, Object> map;

    public APConfig(JSONObject configObject) {
        this.configObject = configObject;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public JSONObject getConfigObject() {
        return configObject;
    }

    public int getHttpThreadPoolSize() {
        if (configObject == null) {
            return Config.OKHTTP_THREAD_POOL_SIZE;
        }
        // optInt returns the pool-size default both for a missing key and for a value that is not
        // numeric.
        return configObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), Config.OKHTTP_THREAD_POOL_SIZE);
    }

    public boolean isSimOperatorEnabled() {
        // The default of 0 makes a missing key, a non-numeric value or any number other than 1
        // give false.
        return configObject != null && configObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1;
    }

    public boolean isRiskDeviceCheckEnabled() {
        return configObject != null && configObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1;
    }

    public JSONObject getDebugConfig() {
        return configObject == null ? null : configObject.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public JSONObject getModuleConfig() {
        return configObject == null ? null : configObject.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean isNotEmpty() {
        try {
            // Any exception from toString or decoding is swallowed and reported as false.
            return !(configObject == null || configObject.toString().trim().equals(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception ignore) {

        }
        return false;
    }

    public void parse() {
        try {
            this.map = JsonUtils.toMap(configObject);
        } catch (Exception e) {
            // The exception is handed off rather than thrown, so callers must expect map to be
            // unchanged.
            CoreUtils.handleExceptions(e);
        }
    }

    @Override
    public String toString() {
        // The decoded prefix is joined to the object's text, or "null", and closed with a brace.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + configObject + '}';
    }
}
