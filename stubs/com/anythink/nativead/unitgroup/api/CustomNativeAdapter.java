// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

/** Hands its loaded ads (CustomNativeAd) to the load listener's onAdCacheLoaded. */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
