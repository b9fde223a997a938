/*
 * Holds the SDK's ad settings: load parses the config reader's settings JSON into a static
 * instance, and the static lookups search one list of item maps inside it. A lookup matches an
 * item by the field read as its key and returns the item, one of its fields or a list of ints.
 * Failures are caught and give null, or the default 1, 3, 5 for getIntList. When load fails or
 * finds nothing, it returns a fresh EmptyAdConfig but leaves the static instance as it was. The
 * lookups therefore keep using the last successful parse, and before the first one they find
 * nothing.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdConfig extends APConfig {

    private static AdConfig instance;
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * An AdConfig over an empty JSON object, returned when there is nothing to parse. It is never
     * stored as the static instance.
     */
    static final class EmptyAdConfig extends AdConfig {

        public EmptyAdConfig() {
            super(new JSONObject());
        }
    }

    public AdConfig(JSONObject json) {
        super(json);
    }

    public static AdConfig load() {
        try {
            ConfigReader configReader = APConfigManager.getInstance().getConfigReader();
            // An empty reader skips parsing and falls through to EmptyAdConfig, leaving any
            // earlier instance in place.
            if (configReader.isNotEmpty()) {
                JSONObject config = configReader.getSettingsObject();
                instance = new AdConfig(config);
                instance.parse();
                return instance;
            }
        } catch (Throwable ex) {
            // Catching Throwable rather than Exception means even errors from the config manager
            // end in EmptyAdConfig.
            LogUtils.e(logTag, ex.toString());
        }
        return new EmptyAdConfig();
    }

    /**
     * Returns null when no item matches, since findItem then gives null and the get throws; it
     * also returns null when the field is not a String.
     */
    private static String getStringValue(String keyName) {
        try {
            HashMap<String, Object> temp = findItem(keyName);
            return (String) temp.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return null;
        }
    }

    private static List<HashMap<String, Object>> getListValue(String keyName) {
        try {
            HashMap<String, Object> temp = findItem(keyName);
            return (ArrayList<HashMap<String, Object>>) temp.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Map<String, Object>> getAllItems() {
        try {
            return (List<Map<String, Object>>) instance.getMap().get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A linear scan returning the first item whose key field equals keyName. It returns null when
     * none matches, when the list is missing or when keyName is null. An item whose key is not a
     * String ends the whole scan with null.
     */
    public static HashMap<String, Object> findItem(String keyName) {
        try {
            ArrayList<HashMap<String, Object>> temp = (ArrayList<HashMap<String, Object>>) instance.getMap().get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (HashMap<String, Object> item : temp) {
                String key = (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (keyName.equals(key)) {
                    return item;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static List<Map<String, Object>> getItems() {
        try {
            return (List<Map<String, Object>>) instance.getMap().get(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike findItem, this compares the key's toString, so a numeric key 12 matches the text
     * "12". Empty or null text returns null at once.
     */
    public static Map<String, Object> getItem(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<Map<String, Object>> itemsList = getItems();
        if (itemsList != null) {
            for (Map<String, Object> item : itemsList) {
                Object key = item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (key != null && key.toString().equals(value)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The item with this id as JSON text (a network's settings); null when there is none.
     */
    public static String findItemById(String id) {
        Map<String, Object> item = getItem(id);
        // Returns the matched item serialized as JSON text through org.json's JSONObject.
        return item == null ? null : new JSONObject(item).toString();
    }

    /**
     * Reads one field of the matching item, splits it on a fixed separator and parses each part as
     * an int. A missing item, a missing field or any non-integer part makes the whole call fall
     * back to the list 1, 3, 5.
     */
    public static List getIntList(String keyName) {
        try {
            ArrayList<HashMap<String, Object>> temp = (ArrayList<HashMap<String, Object>>) instance.getMap().get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (HashMap<String, Object> item : temp) {
                String key = (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (keyName.equals(key)) {
                    String intString = (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    List itemList = new ArrayList();
                    String[] arr = intString.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    for (String part : arr) {
                        // A part with surrounding spaces fails parseInt and sends the whole call
                        // to the default, not just that part.
                        Integer i = Integer.parseInt(part);
                        itemList.add(i);
                    }
                    return itemList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the
        // default, while the parsed ArrayList allows both.
        return Arrays.asList(new Integer[]{1, 3, 5});
    }

    /**
     * Returns a field of the first item whose key equals name. It returns null when nothing
     * matches or when the field is not a String.
     */
    public static String findTextValue(String name) {
        try {
            List<Map<String, Object>> itemsList = getItems();
            if (itemsList != null && itemsList.size() > 0) {
                for (Map<String, Object> item : itemsList) {
                    String key = (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (key != null && key.equals(name)) {
                        return (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Same scan as findTextValue, but it returns a different field of the match.
     */
    public static String findTextAlias(String name) {
        try {
            List<Map<String, Object>> itemsList = getItems();
            if (itemsList != null && itemsList.size() > 0) {
                for (Map<String, Object> item : itemsList) {
                    String key = (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (key != null && key.equals(name)) {
                        return (String) item.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
