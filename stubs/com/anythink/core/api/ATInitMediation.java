// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/** What a custom network's init manager gives the host: its name, version and start. */
public abstract class ATInitMediation {
    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public abstract void initSDK(Context context, Map<String, Object> serverExtra, MediationInitCallback callback);
}
