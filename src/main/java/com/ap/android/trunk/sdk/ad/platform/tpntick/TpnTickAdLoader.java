/*
 * Starts a third-party ad SDK by reflection, using the placement's stored configuration, then
 * reports success to the caller. loadAd refreshes AdConfig and parses the entry for the given id
 * as JSON. It pulls six values out of that JSON through the private getters and passes them, with
 * the app context, to a method looked up by name on a class loaded by reflection. Each getter
 * swallows any lookup error and returns null, or 0 for the integer, so a partial config still
 * reaches the invoked method.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public final class TpnTickAdLoader {

    /**
     * Tag used by the availability check's log line.
     */
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void loadAd(String pId, AdInitCallback callback) {
        // Loads the config before the lookup so that findItemById reads current entries.
        AdConfig.load();
        JSONObject conf;
        try {
            conf = new JSONObject(AdConfig.findItemById(pId));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Class<?> clz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The lookup needs this exact parameter order: Context, three Strings, an int, then two
        // Strings. The arguments on the next line follow the same order.
        Method method = RefUtils.getMethod(clz, StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class, String.class, String.class, String.class, int.class, String.class, String.class);
        RefUtils.invokeMethod(clz, method, APCore.getContext(), getFirstString(conf), getNestedString(conf), getNestedStringAlt(conf), getNestedInt(conf), getLastString(conf), getTrailingString(conf));
        // Runs only after the reflective call returns; this method has no path that reports
        // failure to the callback.
        callback.onSuccess();
    }

    private static final String getNestedString(JSONObject json) {
        try {
            // Reads a string two objects deep; a missing level, key or wrong type gives null
            // instead of aborting the load.
            return json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ex) {
            return null;
        }
    }

    private static final String getFirstString(JSONObject json) {
        try {
            return json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ex) {
            return null;
        }
    }

    private static final String getNestedStringAlt(JSONObject json) {
        try {
            return json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * A missing or non-numeric value yields 0, so the invoked method receives 0 rather than an
     * error.
     */
    private static final int getNestedInt(JSONObject json) {
        try {
            return json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ex) {
            return 0;
        }
    }

    private static final String getLastString(JSONObject json) {
        try {
            return json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ex) {
            return null;
        }
    }

    private static final String getTrailingString(JSONObject json) {
        try {
            return json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Checks whether the named class can be loaded and logs the result appended to a message.
     */
    private static boolean isSdkAvailable() {
        boolean found = CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + found);
        return found;
    }
}
