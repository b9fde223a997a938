package com.ap.android.trunk.sdk.ad.base.banner;

import com.ap.android.trunk.sdk.ad.base.AdListener;

/**
 * What a banner wrapper tells its {@code APAdBanner}.
 */
public interface AdBannerDelegate extends AdListener {
}
