// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation;

import standin.StandInUser;

/** An ad that the stand-in filled from its ad unit. */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** The placement given at show. */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return StandInUser.revenue(adUnitId);
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }
}
