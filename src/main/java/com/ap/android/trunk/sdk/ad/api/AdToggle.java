/*
 * Holds one public on/off flag, and disable only clears it.
 */
package com.ap.android.trunk.sdk.ad.api;

/**
 * 开关
 */

public final class AdToggle {
    public boolean enabled;

    private void disable() {
        this.enabled = false;
    }
}
