/*
 * Receives the outcome of init; APSDK calls one method at most once per init.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APSDKListener {
    void onSDKInitializeSuccess();

    void onSDKInitializeFail(APAdError error);
}
