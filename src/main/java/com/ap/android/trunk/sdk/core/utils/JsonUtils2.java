package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON数据工具类
 */
public final class JsonUtils2 {

    private static final String tag = StringDecoder
      .decode(new byte[]{},
        new byte[]{});

    private JsonUtils2() {
    }

    /**
     * 将Map<String, Object>转换为Json数据结构
     */
    public static JSONObject mapToJson(Map<String, Object> mapData) {
        Set<String> keySet = mapData.keySet();
        JSONObject jsonObject = new JSONObject();
        for (String key : keySet) {

            Object value = mapData.get(key);
            if (!(value instanceof List) && !(value instanceof Map)) {
                try {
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

}
