/*
 * Describes the platform to the ad framework: the five adapter classes it supplies, its decoded
 * platform name, and a version string. getDynamicConfig builds a new anonymous BaseRecord on each
 * call, with the platform name as its type and a fixed code of 2017.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;

public class TPNSDKConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class<?>[]{
                TpnNativeAd.class,
                TpnVideoAd.class,
                TpnInterstitialAd.class,
                TpnBannerAd.class,
                TpnTickSplashAd.class,
        };
    }

    @Override
    public String getPlatformName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // Builds a fresh record only to read its code, so the version name is always "2017".
        return "" + getDynamicConfig().getCode();
    }

    @Override
    public BaseRecord getDynamicConfig() {
        return new BaseRecord() {
            @Override
            public String getType() {
                // The qualified this reaches the outer provider, so the record's type matches
                // getPlatformName.
                return TPNSDKConfig.this.getPlatformName();
            }

            @Override
            public String getMessage() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public String getExtra() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public int getCode() {
                return 2017;
            }

            @Override
            public String getData() {
                return "";
            }
        };
    }

}
