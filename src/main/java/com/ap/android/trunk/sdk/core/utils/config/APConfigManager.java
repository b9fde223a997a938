package com.ap.android.trunk.sdk.core.utils.config;

import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigReader;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JsonUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.SecurePrefs;
import com.ap.android.trunk.sdk.core.utils.http.MapHttpCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 管理 SDK 的配置：先读本地保存的配置（没有时用默认配置），再向服务端拉取，并通知监听者
 */
public final class APConfigManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String CONFIG_STORE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String CONFIG_API_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static volatile APConfigManager instance;

    /** 配置会在运行期从服务端更新 */
    public final boolean updatable = true;

    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ConfigReader configReader;

    public interface ConfigChangeListener {
        void onConfigLoading();

        void onConfigUpdated();

        void onConfigError();
    }

    private APConfigManager() {
    }

    public static APConfigManager getInstance() {
        if (instance == null) {
            synchronized (APConfigManager.class) {
                if (instance == null) {
                    instance = new APConfigManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ConfigChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public APConfig getConfig() {
        return configReader;
    }

    public ConfigReader getConfigReader() {
        return configReader;
    }

    /**
     * 加载配置
     *
     * @param fetchRemote 是否再向服务端拉取最新配置
     */
    public void loadConfig(boolean fetchRemote) {
        for (ConfigChangeListener l : listeners) {
            l.onConfigLoading();
        }
        ConfigReader local = readLocalConfig();
        if (local != null) {
            configReader = local;
            notifyUpdated();
        }
        if (!fetchRemote) {
            if (local == null) {
                notifyError();
            }
            return;
        }
        CoreUtils.postRequest(CONFIG_API_TAG, null, new MapHttpCallback() {
            @Override
            public void success(Map<String, Object> data) {
                JSONObject json = JsonUtils.mapToJson(data);
                configReader = new ConfigReader(json);
                SecurePrefs.getInstance(APCore.getContext()).putStringMaybeEncrypted(CONFIG_STORE_KEY, json.toString(), false);
                notifyUpdated();
            }

            @Override
            public void fail(int errorCode, String msg) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + msg);
                notifyError();
            }

            @Override
            public void cancel() {
            }

            @Override
            public void before() {
            }

            @Override
            public void after() {
            }
        });
    }

    private ConfigReader readLocalConfig() {
        String stored = SecurePrefs.getInstance(APCore.getContext()).getStringMaybeDecrypted(CONFIG_STORE_KEY, "", false);
        ConfigReader reader = parseConfig(stored);
        return reader != null ? reader : parseConfig(Config.DEFAULT_CONFIG);
    }

    private static ConfigReader parseConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new ConfigReader(new JSONObject(json));
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    private void notifyUpdated() {
        for (ConfigChangeListener l : listeners) {
            l.onConfigUpdated();
        }
    }

    private void notifyError() {
        for (ConfigChangeListener l : listeners) {
            l.onConfigError();
        }
    }
}
