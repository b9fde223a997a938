/*
 * Callbacks the media gets from a banner view: load success, load failure with its error, being
 * shown and being clicked. Each one passes the banner view itself.
 */
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdBannerViewListener {
    void onAPAdBannerViewLoadSuccess(APAdBannerView bannerView);

    void onAPAdBannerViewLoadFail(APAdBannerView bannerView, APAdError error);

    void onAPAdBannerViewPresentSuccess(APAdBannerView bannerView);

    void onAPAdBannerViewClick(APAdBannerView bannerView);
}
