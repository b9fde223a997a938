/*
 * Keeps an in-memory map from an expose type to its capture config item, taken from one section of
 * the config that APConfigManager holds. The map is filled when the class is initialised. If the
 * manager is updatable, a registered listener fills it again on each config update. Readers go
 * straight to the map, so they see whatever the last parse left there.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigCache {

    private static final String tag = StringDecoder
      .decode(new byte[]{}, new byte[]{});

    /**
     * ConcurrentHashMap lets lookups run while a reparse writes, but it throws on a null key,
     * which is why the getters test for null first. Entries are only put, never removed, so a type
     * missing from a newer config keeps its earlier item.
     */
    private static final Map<String, JSONObject> jsonCache = new ConcurrentHashMap<>();


    static {
        // Both branches parse at once; only the updatable branch also subscribes. A config that is
        // not updatable is therefore read only at class initialisation, unless reloadConfig is
        // called directly.
        if (!APConfigManager.getInstance().updatable) {
            LogUtils.i(
              StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}));
            parseConfigs();
        } else {
            LogUtils.i(
              StringDecoder.decode(new byte[]{}, new byte[]{}),
              StringDecoder.decode(new byte[]{}, new byte[]{}));
            parseConfigs();

            APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {

                @Override
                public void onConfigUpdated() {
                    LogUtils.i(
                      StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                      StringDecoder.decode(new byte[]{}, new byte[]{}));
                    ConfigCache.reloadConfig();
                }


                @Override
                public void onConfigError() {
                }


                @Override
                public void onConfigLoading() {
                }
            });
        }
    }


    /**
     * Reparses into the existing map rather than rebuilding it.
     */
    static void reloadConfig() {
        parseConfigs();
    }


    /**
     * The config section holds two arrays: observed entries, each with an optional list of expose
     * entries, and capture items. Each expose entry gives a type and a key. The key picks a
     * capture item through findJsonObject, and the type becomes the map key. For example, an
     * expose with type T and key K, where a capture item's matched field is K, stores T mapped to
     * that item; a later expose with the same T overwrites it.
     */
    private static final void parseConfigs() {
        try {
            JSONObject json = APConfigManager.getInstance().getConfig().getConfigObject()
              .getJSONObject(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONArray observedList = json
              .getJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONArray captureList = json
              .getJSONArray(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (int i = 0; i < observedList.length(); i++) {
                JSONObject observe = observedList.getJSONObject(i);
                JSONArray captureKeys = observe
                  .optJSONArray(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                // An observed entry without the expose array is skipped instead of stopping the
                // parse.
                if (null != captureKeys) {
                    for (int j = 0; j < captureKeys.length(); j++) {
                        JSONObject expose = captureKeys.getJSONObject(j);
                        String exposeType = expose
                          .getString(
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                        JSONObject captureConfigItem = findJsonObject(captureList, expose
                          .getString(
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                        // An unmatched key is only logged, and any earlier entry for that type
                        // stays in place.
                        if (null == captureConfigItem) {
                            LogUtils.w(tag,
                              StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                exposeType);
                        } else {
                            LogUtils.i(tag,
                              StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                exposeType);
                            jsonCache.put(exposeType, captureConfigItem);
                        }
                    }
                }
            }
            LogUtils
              .i(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + jsonCache);
        } catch (Throwable ex) {
            LogUtils.w(tag,
              StringDecoder.decode(new byte[]{}, new byte[]{}),
              ex);
        }
    }


    private static JSONObject getCachedObject(String exposeType) {
        //为了避免闪退
        if (exposeType == null) {
            return null;
        }
        return jsonCache.get(exposeType);
    }


    /**
     * Returns one string field of the cached item: null for a null or unknown type, and an empty
     * string, through optString, when the item lacks that field.
     */
    public static final String getCachedValue(String exposeType) {
        String value = null;
        //为了避免闪退
        JSONObject jsonObject;
        if (exposeType == null) {
            jsonObject = null;
        } else {
            jsonObject = jsonCache.get(exposeType);
        }
        if (jsonObject != null) {
            value = jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return value;
    }


    /**
     * Linear search that returns the first item whose decoded field equals key. It returns null
     * for a null or empty array, a null key, no match, or any exception during the scan, such as
     * an element without that field.
     */
    private static final JSONObject findJsonObject(JSONArray array, String key) {
        if (array == null || array.length() == 0 || key == null) {
            return null;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String algo = jsonObject
                  .getString(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (algo.equals(key)) {
                    return jsonObject;
                }
            }
        } catch (Throwable ex) {

        }
        return null;
    }
}
