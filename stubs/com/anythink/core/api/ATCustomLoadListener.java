// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/** Hears an adapter's load: the ads it filled (a native adapter hands its native ads) or its error. */
public interface ATCustomLoadListener {
    void onAdCacheLoaded(CustomNativeAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
