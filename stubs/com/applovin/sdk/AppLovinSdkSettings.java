// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }
}
