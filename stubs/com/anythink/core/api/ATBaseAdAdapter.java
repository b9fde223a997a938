// Stand-in for TopOn's host side (AnyThink mediation, not served by any registry), which loads and drives
// custom network adapters: plain, the members that the adapters and their host call only.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** What the five custom adapter bases share: the load, the network's names and the load listener. */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    /** The host sets it before it calls loadCustomNetworkAd. */
    public void setLoadListener(ATCustomLoadListener listener) {
        mLoadListener = listener;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();

    public abstract void destory();

    protected void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
