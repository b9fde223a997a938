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
        return "" + getDynamicConfig().getVersionCode();
    }

    @Override
    public BaseRecord getDynamicConfig() {
        return new BaseRecord() {
            @Override
            public final String getName() {
                return getPlatformName();
            }

            @Override
            public final String getPrimaryValue() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public final String getSecondaryValue() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public final String getOptionalValue() {
                return null;
            }

            @Override
            public final int getVersionCode() {
                return 444;
            }
        };
    }

}
