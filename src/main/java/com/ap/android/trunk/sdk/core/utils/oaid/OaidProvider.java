package com.ap.android.trunk.sdk.core.utils.oaid;

/**
 * 一种读取 OAID 的方式
 */
public interface OaidProvider {
    boolean isSupported();

    void fetchOaid(OaidCallback callback);
}
