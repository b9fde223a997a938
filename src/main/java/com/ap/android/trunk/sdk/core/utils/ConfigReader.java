/*
 * Reads values from a config JSON. Under the settings object sits an array of items; each is found
 * by its name field and read for its value, text, timeout or enabled flag. Two more flags sit at
 * the top level. The getters tolerate a missing config, settings object or item and return a
 * default or null instead of throwing.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.http.AsyncHttpClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取配置：settings 段中按名称查找的条目（域名列表、路径、超时、开关）与全局开关
 */
public class ConfigReader extends APConfig {
    private static final String KEY_SETTINGS = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_ITEMS = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_TIMEOUT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_ENABLED = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_GLOBAL = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_SWITCH = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final Random random = new Random();

    public ConfigReader(JSONObject configObject) {
        super(configObject);
    }

    public JSONObject getSettingsObject() {
        JSONObject config = getConfigObject();
        return config == null ? null : config.optJSONObject(KEY_SETTINGS);
    }

    public String getSectionString() {
        JSONObject settings = getSettingsObject();
        return settings == null ? "" : settings.toString();
    }

    public JSONArray getSettingsItems() {
        JSONObject settings = getSettingsObject();
        JSONArray items = settings == null ? null : settings.optJSONArray(KEY_ITEMS);
        // An empty array instead of null lets callers loop without a null check.
        return items == null ? new JSONArray() : items;
    }

    public JSONObject findSettingsItem(String name) {
        JSONArray items = getSettingsItems();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // The first item whose name equals the argument exactly wins; entries that aren't
            // objects are skipped.
            if (item != null && item.optString(KEY_NAME).equals(name)) {
                return item;
            }
        }
        return null;
    }

    public String getItemValue(String name) {
        JSONObject item = findSettingsItem(name);
        return item == null ? "" : item.optString(KEY_VALUE);
    }

    public String getItemText(String name) {
        JSONObject item = findSettingsItem(name);
        return item == null ? "" : item.optString(KEY_TEXT);
    }

    public int getItemTimeout(String name) {
        JSONObject item = findSettingsItem(name);
        // Falls back to AsyncHttpClient.DEFAULT_TIMEOUT both when the item is missing and when it
        // has no usable timeout.
        return item == null ? AsyncHttpClient.DEFAULT_TIMEOUT : item.optInt(KEY_TIMEOUT, AsyncHttpClient.DEFAULT_TIMEOUT);
    }

    public boolean isItemEnabled(String name) {
        JSONObject item = findSettingsItem(name);
        // Only the number 1 counts as enabled; a missing key reads as 0.
        return item != null && item.optInt(KEY_ENABLED, 0) == 1;
    }

    /**
     * 从 json 数组形式的候选值中随机取一个
     */
    public String pickRandomValue(String valuesJson) {
        try {
            // The value is JSON array text. For ["a","b","c"], nextInt(3) picks index 0, 1 or 2
            // with equal chance; an empty or unparsable array gives an empty string.
            JSONArray values = new JSONArray(valuesJson);
            if (values.length() == 0) {
                return "";
            }
            return values.optString(random.nextInt(values.length()));
        } catch (Exception e) {
            return "";
        }
    }

    public String pickRandomByKey(String name) {
        return pickRandomValue(getItemValue(name));
    }

    public boolean isGlobalEnabled() {
        JSONObject config = getConfigObject();
        // A missing key reads as off.
        return config != null && config.optInt(KEY_GLOBAL, 0) == 1;
    }

    public boolean isSwitchOn() {
        JSONObject config = getConfigObject();
        // Unlike the global flag, a missing key here counts as on.
        return config != null && config.optInt(KEY_SWITCH, 1) == 1;
    }
}
