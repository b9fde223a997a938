/*
 * Reads the debug section of the shared config and, once a callback hook installed through
 * ReflectCallbackInstaller reports completion, adds the force-debug flag to that same JSON object
 * and hands it, with the app context, to a reflectively loaded class on the main thread. The
 * manager is a lazily created singleton, and DebugTask is the fixed record given to the hook.
 * Sending happens only from the hook's onComplete, so the config goes out after the hook has
 * finished. Two static helpers forward a log line or a Throwable to reflected methods and drop any
 * failure.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;
import com.ap.android.trunk.sdk.core.utils.handler.HandlerUtils;

import org.json.JSONObject;

/**
 * 处理Debug模式下的配置上报
 */
public class DebugConfigManager {
    public final static String TAG = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    private static DebugConfigManager INSTANCE;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static DebugConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DebugConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DebugConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Record handed to the hook: fixed code 2 and empty data, with type, message and extra
     * supplied by StringDecoder; as an inner class it needs an enclosing manager instance.
     */
    public final class DebugTask extends BaseRecord {
        @Override
        public final String getType() {
            return StringDecoder.decrypt(new byte[]{}, new byte[]{});
        }

        @Override
        public final String getData() {
            return "";
        }

        @Override
        public final String getMessage() {
            return StringDecoder.decrypt(new byte[]{}, new byte[]{});
        }

        @Override
        public final String getExtra() {
            return StringDecoder.decrypt(new byte[]{}, new byte[]{});
        }

        @Override
        public final int getCode() {
            return 2;
        }
    }

    private void initDebugConfig() {
        final JSONObject config = APConfigManager.getInstance().getConfig().getDebugConfig();
        // With no debug config, nothing is hooked and nothing is ever sent.
        if (config == null) {
            LogUtils.w(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            return;
        } else {
            LogUtils.d(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}) + config);
        }
        // 注入回调，回调完成后才上报debug数据
        DebugTask debugTask = new DebugTask();
        LogUtils.d(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}) + CoreUtils.isClassExist(StringDecoder.decrypt(new byte[]{}, new byte[]{})));
        // onResult only logs the result; onComplete is the single path that leads to
        // sendDebugInfo.
        ReflectCallbackInstaller.installCallbackHook(debugTask, new ReflectCallbackInstaller.Callback() {
            @Override
            public void onResult(String result) {
                LogUtils.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}) + result);
            }

            @Override
            public void onComplete() {
                LogUtils.d(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                sendDebugInfo(config);
            }
        });
    }


    private void sendDebugInfo(final JSONObject config) {
        try {
            // The flag is written into the caller's config object itself, not a copy; if put
            // throws, the catch logs it and nothing is posted.
            config.put(StringDecoder.decrypt(new byte[]{}, new byte[]{}), LogUtils.isForceDebug());
            // The reflective call runs later on the main thread, after this method has returned,
            // so exceptions thrown there are not caught by this try.
            HandlerUtils.postToMain(new Runnable() {
                public void run() {
                    Class classForName = ReflectUtils.forName(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    ReflectUtil reflectHelper = ReflectUtils.on(classForName);
                    reflectHelper.invoke(StringDecoder.decrypt(new byte[]{}, new byte[]{}), new Object[]{APCore.getContext(), config});
                }
            });
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * Any Throwable, including the target class not being found, is swallowed, so the caller
     * cannot tell whether the log was delivered.
     */
    private static void reportLog(String log) {
        try {
            Class classForName = ReflectUtils.forName(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            ReflectUtil reflectHelper = ReflectUtils.on(classForName);
            reflectHelper.invoke(StringDecoder.decrypt(new byte[]{}, new byte[]{}), new Object[]{log});
        } catch (Throwable th) {
            // 反射调用失败时忽略
        }
    }

    /**
     * Same pattern as reportLog, passing the Throwable itself as the single argument.
     */
    private static void reportError(Throwable error) {
        try {
            Class classForName = ReflectUtils.forName(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            ReflectUtil reflectHelper = ReflectUtils.on(classForName);
            reflectHelper.invoke(StringDecoder.decrypt(new byte[]{}, new byte[]{}), new Object[]{error});
        } catch (Throwable th) {
            // 反射调用失败时忽略
        }
    }
}
