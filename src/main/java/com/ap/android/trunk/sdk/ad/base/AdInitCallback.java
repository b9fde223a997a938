package com.ap.android.trunk.sdk.ad.base;

/**
 * Answer of a network SDK's initialisation ({@link WrapADBase#initSdk}).
 */
public interface AdInitCallback {
    void onSuccess();

    void onFailure(String msg);
}
