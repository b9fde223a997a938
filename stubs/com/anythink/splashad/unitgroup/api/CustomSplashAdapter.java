// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;

    /** The host sets it before it calls show. */
    public void setImpressionListener(CustomSplashEventListener listener) {
        mImpressionListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);
}
