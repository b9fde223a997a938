// Stand-in for IronSource LevelPlay (not served by any registry): plain, called members only.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Locale;

import standin.StandInUser;

/** An ad that the stand-in filled for the app key and ad unit. */
public class AdInfo {
    private final String appKey;
    private final String adUnit;

    public AdInfo(String appKey, String adUnit) {
        this.appKey = appKey;
        this.adUnit = adUnit;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return "ironSource";
    }

    public String getInstanceId() {
        return "0";
    }

    public double getRevenue() {
        return StandInUser.revenue(appKey + "/" + adUnit);
    }

    public String getPrecision() {
        return "exact";
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
