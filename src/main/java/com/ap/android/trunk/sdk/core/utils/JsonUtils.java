/*
 * Converts between Java collections and org.json types in both directions, and parses JSON text.
 * mapToJson and listToJsonArray recurse into each other for nested maps and lists, while toMap,
 * toList and toValue do the reverse walk. Conversion errors are logged and passed to
 * CoreUtils.handleExceptions. The affected entry is left out instead of the whole call failing.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据工具类
 */
public final class JsonUtils {

    /**
     * Log tag built once from StringDecoder and shared by every log call in this class.
     */
    private static final String tag = StringDecoder
      .decode(new byte[]{},
        new byte[]{});

    private JsonUtils() {
    }

    /**
     * 将Map<String, Object>转换为Json数据结构
     */
    public static JSONObject mapToJson(Map<String, Object> mapData) {
        Set<String> keySet = mapData.keySet();
        JSONObject jsonObject = new JSONObject();
        for (String key : keySet) {

            Object value = mapData.get(key);
            // Exactly one of the three branches below applies to each value; plain values go in as
            // they are, and a null value makes JSONObject.put drop the key.
            if (!(value instanceof List) && !(value instanceof Map)) {
                try {
                    // A non-finite number such as NaN makes put throw; that key is skipped and the
                    // loop goes on.
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    LogUtils.w(tag, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
            if (value instanceof List) {
                try {
                    jsonObject.put(key, listToJsonArray((List<?>) value));
                } catch (JSONException e) {
                    LogUtils.w(tag, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
            if (value instanceof Map<?, ?>) {
                try {
                    // Nested maps are cast unchecked to Map<String, Object>, so their keys are
                    // expected to be strings for the keySet loop.
                    jsonObject.put(key, mapToJson((Map<String, Object>) value));
                } catch (JSONException e) {
                    LogUtils.w(tag, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
        }
        return jsonObject;
    }

    /**
     * 将List转换为Json数组
     */
    private static JSONArray listToJsonArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        if (list.size() == 0) {
            return jsonArray;
        }
        // The first element decides how the whole list is converted, so a list is expected to hold
        // one kind only: all maps, all lists or all plain values.
        Object tempObject = list.get(0);
        if (tempObject instanceof Map) {
            List<Map> mapList = (List<Map>) list;
            for (Map<?, ?> mapObj : mapList) {
                jsonArray.put(mapToJson((Map<String, Object>) mapObj));
            }
        }
        if (tempObject instanceof List) {
            List<List> listList = (List<List>) list;
            for (List<?> listObj : listList) {
                jsonArray.put(listToJsonArray(listObj));
            }
        }
        if (!(tempObject instanceof Map) &&
          !(tempObject instanceof List)) {
            Object[] objectArray = list.toArray();
            for (Object object : objectArray) {
                // Plain elements, nulls included, are added as they are.
                jsonArray.put(object);
            }
        }
        return jsonArray;
    }

    /**
     * 将一个字符串转换为JSONObject的形式，若line不是json字符串，则解析默认内容
     */
    public static JSONObject parseJsonObject(String line) {
        JSONObject jObj;
        try {
            jObj = new JSONObject(line);
        } catch (JSONException e) {
            LogUtils.w(tag, "", e);
            try {
                // If the decoded default text also fails to parse, the result is null, so callers
                // must handle null.
                jObj = new JSONObject(StringDecoder.decode(new byte[]{},
                  new byte[]{}));
            } catch (JSONException ef) {
                LogUtils.w(tag, "", ef);
                CoreUtils.handleExceptions(ef);
                jObj = null;
            }
        }
        return jObj;
    }


    /**
     * 将JSONObject转换为Map，嵌套的对象与数组分别转换为Map与List
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON null arrives as the JSONObject.NULL sentinel and is stored as that object, not
            // as Java null; numbers keep the boxed type the parser produced.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    /**
     * Shared recursion point of toMap and toList: objects become maps, arrays become lists, and
     * anything else is returned unchanged.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value;
    }

    /**
     * 取json中key对应的字符串数组，没有时返回空列表
     */
    public static List<String> getStringList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        // A null json, a missing key or a non-array value all give an empty list.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-string elements come back as their text, so [1, "a"] gives ["1", "a"].
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
