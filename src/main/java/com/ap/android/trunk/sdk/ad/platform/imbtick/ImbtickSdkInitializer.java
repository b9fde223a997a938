/*
 * Initialises the network SDK entirely through reflection. It loads the ad configuration, parses
 * the item for the given config id as JSON, finds the SDK's init method and listener interface by
 * decoded class names, and passes six values taken from that JSON together with a proxy listener.
 * The proxy picks the SDK's success and failure callbacks by method name and forwards them to the
 * caller's AdInitCallback. Each JSON helper swallows lookup errors, so a missing key reaches the
 * SDK as null or 0 and does not stop the call.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImbtickSdkInitializer {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Walks down two nested objects to a string. A missing level or a missing key yields null.
     */
    private static final String getNestedString(JSONObject json) {
        try {
            return json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    private static final String getRootString(JSONObject json) {
        try {
            return json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    private static final String getNestedStringField(JSONObject json) {
        try {
            return json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns 0 rather than null because the matching init parameter is a primitive int.
     */
    private static final int getNestedInt(JSONObject json) {
        try {
            return json.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return 0;
        }
    }

    private static final String getRootStringField(JSONObject json) {
        try {
            return json.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    public static void initNetworkSdk(String unitSdkConfigId, final AdInitCallback listener) {
        AdConfig.load();
        String adItemString = AdConfig.findItemById(unitSdkConfigId);
        final JSONObject adItemJson;
        try {
            // A malformed item string stops init here with an unchecked exception, before any
            // reflection runs, so the listener is never called.
            adItemJson = new JSONObject(adItemString);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Class<?> imbtickConfigClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Class<?> imbtickInitListenerClass = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // These parameter types must match the SDK's init signature exactly and in order, because
        // the argument list passed below follows the same order.
        Method initSdkMethod = RefUtils.getMethod(
                imbtickConfigClass,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                Context.class,
                String.class,
                String.class,
                int.class,
                String.class,
                String.class,
                imbtickInitListenerClass
        );

        final InvocationHandler imbtickInitListenerHandler = new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Any listener method other than the two matched names falls through both checks
                // and returns null.
                if (method != null) {
                    try {
                        String name = method.getName();
                        if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            listener.onSuccess();
                        } else if (name.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            String errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                            // Uses the text of the first callback argument when it exists;
                            // otherwise the decoded default message is kept.
                            if (args != null && args.length > 0 && args[0] != null) {
                                errorMessage = args[0].toString();
                            }
                            // Exceptions thrown by the caller's callbacks are caught below, so
                            // they never propagate back into the SDK.
                            listener.onFailure(errorMessage);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                return null;
            }
        };

        // Builds a proxy that implements the SDK's listener interface and sends every call to the
        // handler above.
        Object imbtickInitListener = RefUtils.newInterfaceInstance(imbtickInitListenerClass, imbtickInitListenerHandler);

        Context appContext = APCore.getContext();

        // The class is passed as the target of the init method. Arguments follow the declared
        // order: context, nested string, root string, nested int, nested string, root string, then
        // the listener.
        RefUtils.invokeMethod(
                imbtickConfigClass,
                initSdkMethod,
                appContext,
                getNestedString(adItemJson),
                getRootString(adItemJson),
                getNestedInt(adItemJson),
                getNestedStringField(adItemJson),
                getRootStringField(adItemJson),
                imbtickInitListener
        );
    }

    /**
     * Logs whether the SDK's class can be loaded and returns the same flag.
     */
    private static boolean isSdkClassExist() {
        boolean exist = CoreUtils.isClassExist(StringDecoder.decode(new byte[]{}, new byte[]{}));
        LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + exist);
        return exist;
    }
}
