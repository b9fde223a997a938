package com.ap.android.trunk.sdk.ad.base;

import android.app.Activity;

/**
 * The steps every network wrapper goes through, as its ad type drives them.
 */
public interface AdLifecycle<T extends AdListener> {
    void loadAd();

    void showAd();

    void setDeepLinkTips(String deepLinkTips);

    void setActivity(Activity activity);

    void destroy();
}
