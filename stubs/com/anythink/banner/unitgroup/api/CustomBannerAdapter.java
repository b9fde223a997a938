// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    protected CustomBannerEventListener mImpressionEventListener;

    /** The host sets it before the banner view goes on screen. */
    public void setImpressionEventListener(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
    }

    public abstract View getBannerView();
}
