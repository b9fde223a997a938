/*
 * Loads dynamic modules described by records, keeping one loader per record type so that repeated
 * requests for a type that is still loading join the same loader instead of starting another. The
 * singleton is built lazily with double-checked locking and, once created, keeps a static map from
 * a record's extra value to a configured version code. That map is refreshed whenever the config
 * reports an update. doLoad uses the map to override the record's version before building the
 * loader, and a listener drops each cache entry when its load ends.
 */
package com.ap.android.trunk.sdk.dynamic;

import android.os.Build;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicHelper {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static DynamicHelper sInstance;

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Maps a record's extra value to the version code configured for it; entries are added or
     * overwritten from module config but never removed here.
     */
    private static final Map<String, Integer> extraModuleKeyVersionMap = new HashMap<>();

    /**
     * Loaders keyed by record type. doLoad puts entries, and the listener it attaches removes them
     * once the load succeeds or fails.
     */
    private Map<String, ModuleLoader> mCachedModuleLoaders = new HashMap<>();

    public static DynamicHelper getInstance() {

        if (sInstance == null) {
            synchronized (DynamicHelper.class) {
                if (sInstance == null) {
                    sInstance = new DynamicHelper();

                    // Registered only inside the creation block, so there is one listener, and it
                    // rebuilds the map on every config update.
                    APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
                        @Override
                        public void onConfigLoading() {

                        }

                        @Override
                        public void onConfigUpdated() {
                            DynamicHelper.setupExtraModuleKeyVersionMap();
                        }

                        @Override
                        public void onConfigError() {

                        }
                    });

                    // Fills the map at once so that config already loaded is used before any
                    // update arrives.
                    setupExtraModuleKeyVersionMap();
                }
            }
        }

        return sInstance;
    }

    /**
     * Reads an array of key/version objects from module config into the map. An entry whose
     * version does not parse as an int is logged and skipped while the rest are still read, so key
     * "a" with version "3" maps to 3 and version "x1" is dropped.
     */
    private static final void setupExtraModuleKeyVersionMap() {
        try {
            final JSONObject configResult = APConfigManager.getInstance().getConfig().getModuleConfig();
            if (configResult != null) {
                final JSONArray keyArray = configResult.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + keyArray);

                if (keyArray != null) {
                    for (int i = 0; i < keyArray.length(); i++) {
                        final JSONObject keyObj = keyArray.optJSONObject(i);
                        if (keyObj != null) {
                            final String key = keyObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            final String versionStr = keyObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            try {
                                extraModuleKeyVersionMap.put(key, Integer.parseInt(versionStr));
                            } catch (Throwable e) {
                                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure reading the config is logged and leaves the map as it was.
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * The callback must not be null, since even a null record is reported through it.
     * Synchronization keeps the cache lookup and insert atomic between callers.
     */
    public synchronized void doLoad(final BaseRecord record, IModuleLoaderListener callback) {
        if (record == null) {
            callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Devices on API level 22 or lower are refused without trying a load.
        if (Build.VERSION.SDK_INT <= 22) {
            LogUtils.d(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), record.getType()), StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        ModuleLoader loader = mCachedModuleLoaders.get(record.getType());
        LogUtils.i(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), record.getType()), StringDecoder.decode(new byte[]{}, new byte[]{}) + (loader != null));
        // A cached loader in any state but FAILED takes the new callback and no second load
        // starts. A FAILED one falls through and is replaced below.
        if (loader != null && loader.state != State.FAILED) {
            loader.addListener(callback);
            return;
        }

        // Holds the record finally chosen, so that the cache key and the removal listener below
        // read the same record.
        final AtomicReference<BaseRecord> reference = new AtomicReference<BaseRecord>(record);

        // A version configured for the record's extra key overrides the record's own one.
        if (record.getExtra() != null
                && extraModuleKeyVersionMap.containsKey(record.getExtra())) {
            LogUtils.i(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), record.getType()), StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Delegates every getter except getCode. getCode reads the map on each call, so a
            // later config update changes the version it returns.
            reference.set(new BaseRecord() {
                @Override
                public String getType() {
                    return record.getType();
                }

                @Override
                public int getCode() {
                    return extraModuleKeyVersionMap.get(record.getExtra());
                }

                @Override
                public String getMessage() {
                    return record.getMessage();
                }

                @Override
                public String getData() {
                    return record.getData();
                }

                @Override
                public String getExtra() {
                    return record.getExtra();
                }
            });
        }

        loader = new ModuleLoader(reference.get());
        loader.addListener(callback);
        // Removing the entry on either outcome lets the next doLoad for this type start a fresh
        // load.
        loader.addListener(new IModuleLoaderListener() {
            @Override
            public void onSuccess() {
                removeFromCache();
            }

            @Override
            public void onFailure(String msg) {
                removeFromCache();
            }

            private void removeFromCache() {
                mCachedModuleLoaders.remove(reference.get().getType());
            }
        });
        // Cached before load() is called, so if the load finishes at once, the removal listener
        // finds and drops this entry instead of leaving a finished loader in the cache.
        mCachedModuleLoaders.put(reference.get().getType(), loader);

        loader.load();
    }
}
