// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
