/*
 * Runs SDK startup. init first checks its arguments and that no other init is under way, stores
 * the context and appId in APCore, and refuses blocked devices. It starts the core services the
 * first time through, then loads the config and answers the caller's listener at most once from
 * the config listener. A config error or a blocked device clears initStarted so init can run
 * again; after success every further call is refused as repeated.
 */
package com.ap.android.trunk.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.analytics.EventManager;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.APSDKListener;
import com.ap.android.trunk.sdk.core.utils.AppLifecycleTracker;
import com.ap.android.trunk.sdk.core.utils.AppPrefs;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.DeviceBlockChecker;
import com.ap.android.trunk.sdk.core.utils.DeviceInfoCollector;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;
import com.ap.android.trunk.sdk.dynamic.DynamicHelper;
import com.ap.android.trunk.sdk.excaught.APExceptionCaught;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 入口：初始化核心（context、appId、会话、配置、OAID/GAID、事件管理、崩溃捕获、生命周期跟踪），
 * 并向接入方回调一次初始化结果
 */
public final class APSDK {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 调试模块在 debug 包中，存在时才启动
    private static final String DEBUG_MODULE_CLASS = "com.ap.android.trunk.sdk.debug.APDebug";
    /**
     * Set while an init is running or has succeeded; cleared only on a blocked device or a config
     * error.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);
    private static final AtomicBoolean coreStarted = new AtomicBoolean(false);
    private static final AtomicBoolean configListenerAdded = new AtomicBoolean(false);
    // 当前一次 init 的回调对象及其是否已回调的标记，配置监听只注册一次
    private static volatile APSDKListener pendingListener;
    /**
     * Starts true, so config callbacks that come before any init answer nobody.
     */
    private static volatile AtomicBoolean pendingAnswered = new AtomicBoolean(true);

    public static String getSdkVersion() {
        return APCore.getSdkVersion();
    }

    public static void init(Context context, String appId, final APSDKListener listener) {
        if (context == null || TextUtils.isEmpty(appId)) {
            // Argument errors leave initStarted untouched, so a corrected call can follow.
            notifyFail(listener, ErrorCodes.APSDK_STATUS_CODE_INIT_PARAMS_ERROR);
            return;
        }
        if (!initStarted.compareAndSet(false, true)) {
            notifyFail(listener, ErrorCodes.APSDK_STATUS_CODE_REPEAT_INIT);
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        APCore.setContext(appContext);
        APCore.setAppID(appId);
        AppPrefs.saveString(appContext, appId);

        if (DeviceBlockChecker.isDeviceBlocked()) {
            // Cleared before failing so init can be retried; the context and appId stay stored in
            // APCore.
            initStarted.set(false);
            notifyFail(listener, ErrorCodes.APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE);
            return;
        }

        // 配置失败后可再次 init：核心各部分只启动一次
        if (coreStarted.compareAndSet(false, true)) {
            EventManager.getInstance().start();
            APExceptionCaught.init(appContext, appId, false);
            AppLifecycleTracker.track(appContext);
            DeviceInfoCollector.getInstance().startOaidFetchOnce();
            DynamicHelper.getInstance();
            startDebugModule();
        }

        // The listener is written before the new flag, so a callback that reads the new flag also
        // sees this listener. A fresh flag per call keeps an earlier call's answer from counting
        // for this one.
        pendingListener = listener;
        pendingAnswered = new AtomicBoolean(false);
        if (configListenerAdded.compareAndSet(false, true)) {
            APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
                @Override
                public void onConfigLoading() {
                }

                @Override
                public void onConfigUpdated() {
                    ConfigReader config = APConfigManager.getInstance().getConfigReader();
                    // The config version is refreshed on every update, also after init has been
                    // answered.
                    APCore.setConfigVersion(config.getConfigObject().optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    AtomicBoolean current = pendingAnswered;
                    // Only the first outcome after an init reaches its listener. For example,
                    // after a config error a second init finds the core already started, sets a
                    // fresh flag and reuses this listener; its update reports success to the
                    // second caller only.
                    if (current.compareAndSet(false, true)) {
                        APSDKListener currentListener = pendingListener;
                        APCore.isSDKInitSuccessCalled().set(true);
                        if (currentListener != null) {
                            currentListener.onSDKInitializeSuccess();
                        }
                    }
                }

                @Override
                public void onConfigError() {
                    AtomicBoolean current = pendingAnswered;
                    if (current.compareAndSet(false, true)) {
                        APSDKListener currentListener = pendingListener;
                        // Clearing initStarted lets the app call init again after a config
                        // failure.
                        initStarted.set(false);
                        notifyFail(currentListener, ErrorCodes.APSDK_STATUS_CODE_CONFIG_UNAVAILABLE);
                    }
                }
            });
        }
        APConfigManager.getInstance().loadConfig(true);
    }

    private static void startDebugModule() {
        try {
            // A missing class leaves clz null and nothing runs; any Throwable is only logged, so
            // the debug module never fails init.
            Class<?> clz = RefUtils.getClass(DEBUG_MODULE_CLASS);
            if (clz != null) {
                Method method = RefUtils.getMethod(clz, "init");
                RefUtils.invokeMethod(clz, method);
            }
        } catch (Throwable e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    private static void notifyFail(APSDKListener listener, int code) {
        if (listener != null) {
            listener.onSDKInitializeFail(new APAdError(code, ErrorCodes.getErrorMsg(code)));
        }
    }
}
