/*
 * Describes this ad platform to the SDK. It lists the three adapter classes, supplies the platform
 * name, and builds a record whose code doubles as the version name.
 */
package com.ap.android.trunk.sdk.ad.platform.imbtick;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;

public class ImbTickConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        // Banner, interstitial and video adapters are registered in that order.
        return new Class[]{ImbTickBannerAd.class, ImbTickInterstitialAd.class,ImbtickVideoAd.class};
    }

    @Override
    public String getPlatformName() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String getVersionName() {
        // A fresh record is built on each call, and its code 2015 becomes the string "2015".
        return getDynamicConfig().getCode() + "";
    }

    @Override
    public BaseRecord getDynamicConfig() {
        // The record's type mirrors getPlatformName and its data is always an empty string.
        return new BaseRecord() {

            @Override
            public String getType() {
                return getPlatformName();
            }

            @Override
            public String getMessage() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public String getExtra() {
                return StringDecoder.decode(new byte[]{},
                        new byte[]{});
            }

            @Override
            public int getCode() {
                return 2015;
            }

            @Override
            public String getData() {
                return "";
            }
        };
    }
}
