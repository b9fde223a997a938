/*
 * Base for feature modules. The constructor runs the subclass setup, subscribes to config updates,
 * and applies the config at once if one is already loaded. So stuffAfterConfigFetched runs at
 * construction and after every update, but only when the config holds an object under
 * getModuleConfigKey().
 */
package com.ap.android.trunk.sdk.core;

import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import org.json.JSONObject;

/**
 * SDK 功能模块：创建时做模块自己的准备，配置取到后拿到模块自己的那段配置
 */
public abstract class APFuncModule {

    public APFuncModule() {
        // Runs inside the base constructor, before the subclass's own field initializers, so it
        // must not rely on them.
        stuffInConstructor();
        APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigLoading() {
            }

            @Override
            public void onConfigUpdated() {
                onConfigFetched();
            }

            @Override
            public void onConfigError() {
            }
        });
        onConfigFetched();
    }

    private void onConfigFetched() {
        APConfig config = APConfigManager.getInstance().getConfig();
        if (config != null && config.getConfigObject() != null) {
            JSONObject moduleConfig = config.getConfigObject().optJSONObject(getModuleConfigKey());
            if (moduleConfig != null) {
                stuffAfterConfigFetched(moduleConfig);
            }
        }
    }

    public abstract void stuffInConstructor();

    public abstract void stuffAfterConfigFetched(JSONObject result);

    public abstract String getModuleConfigKey();
}
