/*
 * Gives CoreUtils the application context and starts lifecycle tracking with the context as
 * passed.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

/**
 * SDK 开启时初始化依赖 context 的组件
 */
public final class ComponentInitializer {

    public static void init(Context context) {
        CoreUtils.setContext(context.getApplicationContext());
        AppLifecycleTracker.track(context);
    }
}
