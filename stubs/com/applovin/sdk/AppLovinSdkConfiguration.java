// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    public AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
