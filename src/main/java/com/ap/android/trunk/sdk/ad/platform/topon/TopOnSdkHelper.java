/*
 * Initializes the TopOn SDK once for all wraps through the static sdkInited flag. When the flag is
 * set, the callback succeeds at once. Otherwise network logging is turned on in debug builds and
 * ATSDK.init is called with a proxy listener: one callback name sets the flag and reports success,
 * another clears it and reports failure.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdInitCallback;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * desc   : TopOn 初始化辅助类
 */
public final class TopOnSdkHelper {

    ///////////////////////////////////////////////////////////////////////////
    // 变量参数区
    ///////////////////////////////////////////////////////////////////////////
    static boolean sdkInited;

    ///////////////////////////////////////////////////////////////////////////
    // 功能函数区
    ///////////////////////////////////////////////////////////////////////////
    private static boolean setSdkInited(boolean inited) {
        // Returns the value it stores; the callers here ignore it.
        sdkInited = inited;
        return inited;
    }

    /**
     * The flag is set only when the success callback arrives, so calls made before then each reach
     * ATSDK.init again.
     */
    public static void initTopOnSdk(final Context context, String appId, String appKey, final AdInitCallback callback) {
        // 已经初始化过
        if (sdkInited) {
            if (null != callback) {
                callback.onSuccess();
            }
            return;
        }
        // 打开调试日志，帮助定位问题
        ATSDK.setNetworkLogDebug(LogUtils.isDebug() || LogUtils.isForceDebug());
        // The listener is a dynamic proxy whose methods are matched by name against two decoded
        // constants; other names are ignored.
        ATSDK.init(context, appId, appKey, null,
                (ATSDKInitListener) RefUtils.newInterfaceInstance(ATSDKInitListener.class, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(method.getName())) {
                            setSdkInited(true);
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(method.getName())) {
                            // Clearing the flag on failure lets the next call retry the init.
                            setSdkInited(false);
                            if (null != callback) {
                                // The failure's first argument is cast to String and passed on as
                                // the message.
                                callback.onFailure((String) args[0]);
                            }
                        }
                        return null;
                    }
                }));
    }

}
