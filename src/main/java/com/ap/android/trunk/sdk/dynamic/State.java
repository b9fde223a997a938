package com.ap.android.trunk.sdk.dynamic;

/**
 * 模块加载的状态
 */
public enum State {
    IDLE,
    LOADING,
    LOADED,
    FAILED
}
