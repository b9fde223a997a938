// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

/** How an ad plays. */
public class AdConfig {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public enum AdSize {
        BANNER
    }
}
