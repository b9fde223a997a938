// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.core.api;

import standin.StandInUser;

/** An ad that the stand-in filled for a placement. */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    /** The price per thousand impressions, in USD. */
    public double getEcpm() {
        return StandInUser.revenue(placementId) * 1000;
    }

    public String getNetworkName() {
        return "TopOn";
    }

    public String getTopOnPlacementId() {
        return placementId;
    }
}
