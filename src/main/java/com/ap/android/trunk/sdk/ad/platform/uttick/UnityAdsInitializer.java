/*
 * Initializes the UTSdk from a stored ad config item and reports the outcome through an
 * AdInitCallback. init first checks by reflection whether the SDK is already initialized and, if
 * so, returns success at once. Otherwise it parses the config item, reads six values with helpers
 * that turn any lookup failure into null or -1, and passes them to UTSdk.init. A reflective proxy
 * listener forwards the SDK's success and failure callbacks to the AdInitCallback.
 */
package com.ap.android.trunk.sdk.ad.platform.uttick;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.ap.android.trunk.sdk.core.utils.ReflectUtils;
import com.apd.sdk.tick.ut.show.UTSdk;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsInitializationListener;
import com.apd.sdk.tick.ut.show.services.core.log.DeviceLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class UnityAdsInitializer {
    private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * callback must be non-null because every path calls it. It is called synchronously when the
     * SDK is already initialized or setup throws, and otherwise later from the proxy listener.
     */
    public static void init(Context context, final String itemId, String mediaId, final AdInitCallback callback) {
        if (isInitialized()) {
            callback.onSuccess();
            return;
        }
        DeviceLog.setLogLevel(LogUtils.isDebug() ? 8 : 4);
        try {
            // The config must be loaded before findItemById; if the item text is missing or not
            // valid JSON, the exception reaches the catch below and becomes onFailure.
            AdConfig.load();
            JSONObject platformItem = new JSONObject(AdConfig.findItemById(itemId));
            // Each reader swallows its own errors, so a missing or mistyped key gives null (or -1
            // for the int), and init still goes on to UTSdk.init.
            String rootValue = readRootString(platformItem);
            String firstNestedValue = readFirstNestedString(platformItem);
            String secondNestedValue = readSecondNestedString(platformItem);
            int nestedNumber = readNestedInt(platformItem);
            String sectionValue = readSectionString(platformItem);
            String thirdNestedValue = readThirdNestedString(platformItem);
            // The listener interface is resolved by name at runtime and implemented with a dynamic
            // proxy, so every interface method arrives in invoke below.
            Class initListenerClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object initListener = RefUtils.newInterfaceInstance(initListenerClass, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callback.onSuccess();
                    } else if (method.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The failure callback's second argument is cast to String and used as the
                        // message, both in the log and in onFailure.
                        LogUtils.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + args[1]);
                        callback.onFailure((String) args[1]);
                    }
                    return defaultReturnValue(method);
                }

                // Returns an empty string for String, 0 for int, Boolean.FALSE for boolean and
                // null otherwise; for example, a proxied hashCode() yields 0 and equals() yields
                // false.
                private Object defaultReturnValue(Method method) {
                    Class switchField = method.getReturnType();
                    if (String.class == switchField) {
                        return "";
                    } else if (int.class == method.getReturnType()) {
                        return 0;
                    } else if (boolean.class == method.getReturnType()) {
                        return Boolean.FALSE;
                    } else {
                        return null;
                    }
                }
            });
            // The argument order differs from the read order: the int sits between the first and
            // second nested strings, and the section string comes last.
            UTSdk.init(context, mediaId, rootValue, firstNestedValue, nestedNumber, secondNestedValue, thirdNestedValue, sectionValue, (IUnityAdsInitializationListener) initListener);
        } catch (Throwable th) {
            // Any throwable during setup, including reflection or JSON errors, is reported once
            // through onFailure with its toString() text.
            th.printStackTrace();
            callback.onFailure("" + th.toString());
        }
    }

    // Reads a boolean through reflection; any failure counts as not initialized
    private static boolean isInitialized() {
        try {
            // A null or non-Boolean result throws on the cast or the unboxing, and the catch turns
            // that into false.
            return ((Boolean) ReflectUtils.on(ReflectUtils.forName(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .method(StringDecoder.decode(new byte[]{}, new byte[]{})).value).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isSdkAvailable() {
        return CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * getJSONObject and getString throw on a missing key or a wrong type at either level, and the
     * catch maps that to null.
     */
    private static final String readFirstNestedString(JSONObject platformItem) {
        try {
            return platformItem.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    private static final String readRootString(JSONObject platformItem) {
        try {
            return platformItem.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    private static final String readSecondNestedString(JSONObject platformItem) {
        try {
            return platformItem.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Because the result is a primitive, failure gives -1 rather than null, and UTSdk.init
     * receives that -1 unchanged.
     */
    private static final int readNestedInt(JSONObject platformItem) {
        try {
            return platformItem.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return -1;
        }
    }

    private static final String readSectionString(JSONObject platformItem) {
        try {
            return platformItem.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    private static final String readThirdNestedString(JSONObject platformItem) {
        try {
            return platformItem.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }
}
