/*
 * Describes one ad platform to the SDK: the adapter classes it provides, its name, and a version
 * taken from a fixed dynamic-config record.
 */
package com.ap.android.trunk.sdk.ad.platform.uttick;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;

public class SdkConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class[]{
                UnityRewardVideoAd.class,
                UnityVideoInterstitial.class,
                UtTickBannerAd.class,
        };
    }

    @Override
    public String getPlatformName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // Converts the record's code to text, so this always returns "444".
        return "" + getDynamicConfig().getCode();
    }

    @Override
    public BaseRecord getDynamicConfig() {
        // Builds a fresh anonymous record on each call. Its type echoes getPlatformName and its
        // data is always null.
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
            public final String getData() {
                return null;
            }

            @Override
            public final int getCode() {
                return 444;
            }
        };
    }

}
