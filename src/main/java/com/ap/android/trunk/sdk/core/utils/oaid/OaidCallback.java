package com.ap.android.trunk.sdk.core.utils.oaid;

public interface OaidCallback {
    void onSuccess(String oaid);

    void onFailure(Exception e);

    /**
     * 该方式在本机上不可用
     */
    void onError();
}
