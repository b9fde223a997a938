package com.ap.android.trunk.sdk.core.utils.display.base;

/**
 * 全屏适配完成后的回调
 */
public interface NotchCallback {
}
