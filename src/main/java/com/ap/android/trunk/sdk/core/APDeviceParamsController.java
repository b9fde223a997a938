package com.ap.android.trunk.sdk.core;

/**
 * 由接入方提供的设备参数：不允许 SDK 自行读取 GAID/OAID 时，改用这里给出的值
 */
public abstract class APDeviceParamsController {

    public abstract boolean canUseGaid();

    public abstract String getGaid();

    public abstract String getOaid();
}
