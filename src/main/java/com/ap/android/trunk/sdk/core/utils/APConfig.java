package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

public class APConfig {
    private JSONObject configObject;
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

    public boolean isNotEmpty() {
        try {
            return !(configObject == null || configObject.toString().trim().equals(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception ignore) {

        }
        return false;
    }

    public void parse() {
        try {
            this.map = JSONUtils.toMap(configObject);
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + configObject + '}';
    }
}
