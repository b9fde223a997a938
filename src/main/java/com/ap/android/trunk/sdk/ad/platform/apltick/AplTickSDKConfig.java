/*
 * Describes the Apltick platform to the ad framework. getClasses lists the eight wrapper classes
 * this platform supplies. The platform name and version are read from getDynamicConfig, which
 * builds a new anonymous BaseRecord on each call. getVersionName turns that record's code into a
 * string, so it returns "2017".
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;

public class AplTickSDKConfig extends ADPlatformInfoProvider {

    public static final String APL_NATIVE_AD_CLASS = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String APL_NATIVE_AD_LISTENER_CLASS = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public Class<?>[] getClasses() {
        return new Class[]{AplTickNativeAd.class, TickInterstitialWrap.class,TickSplashWrap.class,TickBannerWrap.class, ApltickVideoWrap.class, ReflectiveInterstitialWrap.class,TickBannerAd.class, ApltickSplashWrap.class};
    }

    @Override
    public String getPlatformName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        return getDynamicConfig().getCode() + "";
    }

    @Override
    public BaseRecord getDynamicConfig() {
        // Each call returns a fresh record whose type echoes getPlatformName and whose data is
        // always the empty string.
        return new BaseRecord() {
            @Override
            public final String getType() {
                return getPlatformName();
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
                return 2017;
            }

            @Override
            public final String getData() {
                return "";
            }
        };
    }

}
