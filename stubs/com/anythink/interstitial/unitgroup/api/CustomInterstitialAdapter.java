// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    /** The host sets it before it calls show. */
    public void setImpressListener(CustomInterstitialEventListener listener) {
        mImpressListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
