/*
 * Loads the dynamic module for a record through DynamicHelper, and turns the loader's outcome into
 * Callback calls.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.dynamic.DynamicHelper;
import com.ap.android.trunk.sdk.dynamic.IModuleLoaderListener;

/**
 * 加载记录对应的动态模块，加载完成后回调
 */
public final class ReflectCallbackInstaller {

    public interface Callback {
        void onResult(String result);

        void onComplete();
    }

    public static void installCallbackHook(BaseRecord record, final Callback callback) {
        // Success maps to onComplete, and failure passes the loader's message to onResult, so
        // exactly one of them runs per outcome the loader reports.
        DynamicHelper.getInstance().doLoad(record, new IModuleLoaderListener() {
            @Override
            public void onSuccess() {
                callback.onComplete();
            }

            @Override
            public void onFailure(String msg) {
                callback.onResult(msg);
            }
        });
    }
}
