// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);

    void onBannerClicked(ATAdInfo info);

    void onBannerShow(ATAdInfo info);
}
