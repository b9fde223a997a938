// Stand-in for the uni-app host's module base class (not served by any registry): plain, called members only.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    /** Set by the host before it calls the module's methods. */
    public UniSDKInstance mUniSDKInstance;
}
