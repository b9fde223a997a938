/*
 * Decides once per process whether the current device model is on a block list, and caches that
 * answer in two atomic flags. When the Config switch is off, the answer is false without any
 * lookup. When it is on, the model is first matched against the built-in list. Only if that misses
 * is the list extended from an entry in the remote configuration and matched again. Matching is a
 * case-insensitive substring test against Build.MODEL, and an exception anywhere in
 * isDeviceBlocked yields false.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.config.Config;
import com.ap.android.trunk.sdk.core.utils.config.APConfigManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备屏蔽检查器
 */
public final class DeviceBlockChecker {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 硬编码屏蔽型号列表（初始值）
    private static final Set<String> blockedModels = new HashSet<>();

    static {
        // 初始化硬编码的屏蔽型号
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        blockedModels.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Set to true together with blocked in cacheResult; once true, isDeviceBlocked only reads the
     * cached answer.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final AtomicBoolean blocked = new AtomicBoolean(false);

    /**
     * Read from Build.MODEL on first use and reused afterwards; an empty value is read again on
     * the next call.
     */
    private static String cachedModel;

    private static final String getModel() {
        try {
            if (TextUtils.isEmpty(cachedModel)) {
                cachedModel = Build.MODEL;
            }
            return null == cachedModel ? "" : cachedModel;
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Any failure while reading the switch counts as blocking being disabled.
     */
    private static final boolean isBlockEnabled() {
        try {
            return Config.BLOCK_SPECIFIC_DEVICE;
        } catch (final Throwable ignored) {
        }
        return false;
    }

    public static final boolean isDeviceBlocked() {
        try {
            if (!initialized.get()) {
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                final boolean enableBlock = isBlockEnabled();
                // This local shadows the static AtomicBoolean of the same name. The field is
                // written only through cacheResult, and the return below reads the field.
                boolean blocked = false;
                if (!enableBlock) {
                    LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    cacheResult(blocked);
                } else {
                    // The built-in list is tried first, so a device that matches it never causes a
                    // configuration load.
                    blocked = matchesBlockedModel();
                    LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + blocked);

                    if (!blocked) {
                        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Models from the configuration are added to the shared set and stay in it
                        // for the rest of the process.
                        loadBlockedModels();
                        blocked = matchesBlockedModel();
                        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + blocked);
                    }
                    // Cached on both branches, so later calls never reload the configuration even
                    // if it changes.
                    cacheResult(blocked);
                }
            }
            return blocked.get();
        } catch (Throwable t) {
            // 发生异常时，默认不屏蔽设备
        }
        return false;
    }

    private static final void loadBlockedModels() {
        try {
            APConfigManager.getInstance().loadConfig(false);
            // optString gives an empty string when the entry is missing. Splitting that yields one
            // empty token, which the emptiness check below skips.
            String blocks = APConfigManager.getInstance().getConfig().getConfigObject().optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (blocks != null) {
                // String.split treats the separator as a regular expression and drops trailing
                // empty tokens. Inner empty tokens are filtered out in the loop.
                String[] blockArray = blocks.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (blockArray != null) {
                    for (String block : blockArray) {
                        try {
                            if (!TextUtils.isEmpty(block)) {
                                blockedModels.add(block);
                            }
                        } catch (Exception e) {
                            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    private static final boolean matchesBlockedModel() {
        String deviceModel = getModel();
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + deviceModel + StringDecoder.decode(new byte[]{}, new byte[]{})
                + blockedModels.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + blockedModels);

        // An unknown model is never blocked. Without this check, matching an empty model would
        // depend on the list contents.
        if (TextUtils.isEmpty(deviceModel)) return false;

        for (String blockedModel : blockedModels) {
            // Both sides are lower-cased and contains is used, so an entry "abc-12" blocks a model
            // "ABC-12X Pro" as well as "abc-12".
            if (deviceModel.toLowerCase().contains(blockedModel.toLowerCase())) {
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + blockedModel);
                return true;
            }
        }
        return false;
    }

    /**
     * Called on each branch of the first evaluation; the flag and the answer are written together
     * here.
     */
    private static final void cacheResult(final boolean deviceBlocked) {
        initialized.set(true);
        blocked.set(deviceBlocked);
    }
}
