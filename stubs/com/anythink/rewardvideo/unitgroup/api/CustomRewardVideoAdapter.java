// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    /** The host sets it before it calls show. */
    public void setImpressionListener(CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
