package com.ap.android.trunk.sdk.dynamic;

public interface IModuleLoaderListener {
    void onSuccess();

    void onFailure(String msg);
}
