/*
 * Initializes the Vg SDK for both adapters. When a static readiness flag, read reflectively, is
 * already set, it succeeds at once. Otherwise it loads the ad config, reads the JSON entry for the
 * slot id and extracts an app id, app key and channel id. It then starts C2SVgApi with a proxy
 * listener that forwards success or failure to the given AdInitCallback. Any exception along the
 * way becomes onFailure.
 */
package com.ap.android.trunk.sdk.ad.platform.c2s.vg;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.ap.android.trunk.sdk.core.utils.ReflectUtils;
import com.apd.sdk.c2s.vg.show.C2SVgApi;
import com.apd.sdk.c2s.vg.show.error.VgException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class VgSdkInit {
    public static void init(Context ctx, String slotId, String placementId, final AdInitCallback callback) {
        if (isSdkReady()) {
            callback.onSuccess();
            return;
        }
        try {
            AdConfig.load();
            // A malformed entry makes the JSONObject constructor throw, and the catch below turns
            // that into onFailure.
            String json = AdConfig.findItemById(slotId);
            JSONObject config = new JSONObject(json);
            String appId = getAppId(config);
            String appKey = getAppKey(config);
            int channelId = getChannelId(config);
            // The getters return null or -1 on any lookup failure, so missing keys end up here. A
            // channel id of 0 or less is also rejected, and init is never called.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || channelId <= 0) {
                callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }

            Class<?> initListenerClz = RefUtils.getClass(StringDecoder.decode(new byte[]{}, new byte[]{}));

            Object listener = RefUtils.newInterfaceInstance(initListenerClz, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        callback.onSuccess();
                    } else if (method.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The first argument of the failure callback is treated as a VgException
                        // whose message is passed on.
                        callback.onFailure(((VgException) args[0]).getMessage());
                    }
                    return null;
                }
            });
            C2SVgApi.init(ctx, placementId, new C2SVgApi.AppInfo(
                    appId,
                    appKey,
                    channelId
            ), (C2SVgApi.OnInitListener) listener);
        } catch (Throwable e) {
            e.printStackTrace();
            // Appending "" turns a null exception message into the string "null", so onFailure
            // always receives a non-null text.
            callback.onFailure(e.getMessage() + "");
        }
    }

    private static boolean isSdkReady() {
        try {
            // get(null) reads a static field. A missing class or field, or a null value whose
            // unboxing throws inside the try, yields false.
            Boolean isSdkReady = (Boolean) ReflectUtils.forName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getField(StringDecoder.decode(new byte[]{}, new byte[]{})).get(null);
            return isSdkReady;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static String getAppId(JSONObject config) {
        try {
            // Returns null if the key is absent or not a string.
            return config.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getAppKey(JSONObject config) {
        try {
            // The app key sits two objects deep under decoded keys. Any missing level makes the
            // method return null.
            JSONObject extra = config.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject vgNews = extra.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String appKey = vgNews.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return appKey;
        } catch (Throwable e) {
            return null;
        }
    }

    private static int getChannelId(JSONObject config) {
        try {
            JSONObject extra = config.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject vgNews = extra.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // On any failure the method returns -1, which the channelId <= 0 check in init
            // rejects.
            int channelId = vgNews.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return channelId;
        } catch (Throwable e) {
            return -1;
        }
    }
}
