// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.core.api;

import java.util.Map;

/** A custom network's request settings: its parameters, and the adapter class that serves a format. */
public abstract class ATMediationRequestInfo {
    protected String className;

    public abstract Map<String, Object> getRequestParamMap();

    /** format: "0" native, "1" rewarded video, "2" banner, "3" interstitial, "4" splash. */
    public abstract void setFormat(String format);

    /** The adapter class the host creates for the format set; null when none. */
    public String getClassName() {
        return className;
    }
}
