// Stand-in for the uni-app host's page instance (not served by any registry): plain, called members only.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    /** The Activity that hosts the page. */
    public Context getContext() {
        return context;
    }
}
