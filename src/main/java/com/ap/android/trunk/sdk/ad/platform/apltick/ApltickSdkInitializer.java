/*
 * Reads one network's entry from the ad configuration as JSON, passes six values from it to a
 * static method that is found by reflection on a class looked up by name, and then reports success
 * to the caller's callback. initWithConfig loads the configuration before looking up the entry by
 * network id. If that entry is not valid JSON, it throws a RuntimeException. Each private reader
 * pulls one field, either at the top level or two objects deep, and turns any failure into null (0
 * for the integer), so a missing key does not stop initialization. isSdkClassPresent checks
 * whether a named class can be found and logs the result.
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApltickSdkInitializer {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void initWithConfig(String networkId, final AdInitCallback callback) {
        AdConfig.load();
        String jsonStr = AdConfig.findItemById(networkId);
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so the callback is never called on this
            // path.
            throw new RuntimeException(e);
        }


        // Each value falls back to null (or 0) on its own, so one absent field does not affect the
        // others.
        String appId = readNestedString(json);
        String appName = null;
       appName=readTopString(json);

        // channel is 0 when either nested object or the field is missing, or when the field can't
        // be read as an int.
        int channel = readNestedInt(json);

        String debugLevel = readNestedText(json);
        String s2s = null;
        s2s=readStringField(json);
        //初始化
        Class util = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The method is resolved by the exact signature (Context, String, String, int, String,
        // String), and the arguments are passed in that order; any of the four strings may be
        // null.
        RefUtils.invokeMethod(util,RefUtils.getMethod(util, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class, String.class, String.class, int.class, String.class, String.class), APCore.getContext(),appId,appName,channel,debugLevel,s2s);

        // Success is reported as soon as the reflective call returns, without looking at its
        // result.
        callback.onSuccess();
    }

    /**
     * getJSONObject and getString throw when a key is absent or has the wrong type, and the catch
     * turns that into null.
     */
    private static final String readNestedString(JSONObject root) {
        try {
            return root.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static final String readTopString(JSONObject root) {
        try {
            return root.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static final String readNestedText(JSONObject root) {
        try {
            return root.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Unlike the string readers, this one returns 0 rather than null when any level is absent.
     */
    private static final int readNestedInt(JSONObject root) {
        try {
            return root.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static final String readStringField(JSONObject root) {
        try {
            return root.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * @return 渠道SDK是否存在
     */

    private static boolean isSdkClassPresent() {
        // The result is logged after a prefix before being returned.
        boolean ret = com.ap.android.trunk.sdk.core.utils.CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + ret);
        return ret;
    }
}
