package com.ap.android.trunk.sdk.ad.base;

import com.ap.android.trunk.sdk.core.model.BaseRecord;

/**
 * AD平台信息描述类，具体的广告平台必须继承此类
 */
public abstract class ADPlatformInfoProvider {

    /**
     * 提供平台名
     *
     * @return 平台名
     */
    public abstract String getPlatformName();

    /**
     * 提供平台SDK版本号
     *
     * @return 平台SDK版本号
     */
    public abstract String getVersionName();

    /**
     * 提供某个单平台参数配置项
     *
     * @return 单平台配置
     */
    public abstract BaseRecord getDynamicConfig();

    /**
     * 提供此平台支持的广告类
     *
     * @return 支持的广告类
     */
    public abstract Class<?>[] getClasses();
}
