// Stand-in for the vg ad network (com.apd.sdk.c2s.vg, not served by any registry): plain, the members that the code calls only.
package com.apd.sdk.c2s.vg.show;

/** How a banner loads. */
public class BannerAdConfig {
    private AdConfig.AdSize adSize;

    public void setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }
}
