/*
 * Registers the TopOn adapter with the ad framework. It lists the wrapper classes for the splash,
 * interstitial, reward video, native and banner formats, and reports a platform name and version
 * as decoded strings. It also supplies a dynamic-config record whose type is taken from the
 * platform name.
 */
package com.ap.android.trunk.sdk.ad.platform.topon;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;

public class SdkConfig extends ADPlatformInfoProvider {
    @Override
    public Class<?>[] getClasses() {
        // The classes are returned in this order. Only class objects are handed over, so no
        // wrapper is instantiated by this call.
        return new Class<?>[]{
                TopOnSplashWrap.class,
                TopOnInterstitialAd.class,
                TopOnRewardVideoWrap.class,
                TopOnNativeAdWrap.class,
                TopOnBannerAd.class
        };
    }

    @Override
    public String getPlatformName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 通过返回 {@link BaseRecord} 的形式，返回 SDK 动态配置
     *
     * @return {@link BaseRecord}
     */
    @Override
    public BaseRecord getDynamicConfig() {
        // A new anonymous record is built on every call, so callers never share one instance.
        return new BaseRecord() {
            @Override
            public final String getType() {
                // The type is read through the outer getPlatformName, so the record's type always
                // matches the reported platform name.
                return SdkConfig.this.getPlatformName();
            }

            @Override
            public final String getMessage() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public final String getExtra() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public final int getCode() {
                return 6232;
            }

            @Override
            public final String getData() {
                // The data field is a plain literal, unlike the decoded message and extra fields.
                return "";
            }
        };
    }
}
