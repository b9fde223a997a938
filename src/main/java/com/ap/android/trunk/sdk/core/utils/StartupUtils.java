/*
 * Runs ComponentInitializer with the APCore context only when the SDK switch in ConfigSwitches is
 * on, and swallows any error it throws.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.core.APCore;

public final class StartupUtils {
    public static final void initIfEnabled() {
        if (ConfigSwitches.isSdkEnabled()) {
            try {
                ComponentInitializer.init(APCore.getContext());
            } catch (Throwable t) {
                // initialization failures are ignored
            }
        }
    }
}
