package com.ap.android.trunk.sdk.core.utils;

public interface CompletionCallback {
    /**
     * Invoked with operate completed.
     * */
    void onComplete();

}
