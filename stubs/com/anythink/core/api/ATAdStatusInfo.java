// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    /** topAdInfo: the ready ad, or null when none is. */
    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return topAdInfo != null;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
