// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.StandInUser;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    public String mediationProvider;
    public String userIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** One instance per SDK key. */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return INSTANCES.computeIfAbsent(sdkKey, key -> new AppLovinSdk());
    }

    /** Answers on the main thread with the device's country. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        StandInUser.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(Locale.getDefault().getCountry())));
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
