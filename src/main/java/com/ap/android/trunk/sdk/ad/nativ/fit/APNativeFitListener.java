package com.ap.android.trunk.sdk.ad.nativ.fit;

/**
 * The load of a native API ad, as its network wrapper hears it.
 */
public interface APNativeFitListener {
    void onFill(APINativeBase ad);

    void onRequestFailed(APINativeBase ad, String msg);

    void onLoadStart(APINativeBase ad);

    void onLoadSuccess(APINativeBase ad);

    void onLoadFailed(APINativeBase ad, String msg);
}
