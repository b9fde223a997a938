// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();
}
