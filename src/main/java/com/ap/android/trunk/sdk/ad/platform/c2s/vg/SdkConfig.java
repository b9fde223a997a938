/*
 * Describes the Vg ad platform to the host SDK: which adapter classes it supplies, its platform
 * name and a fixed dynamic config record. The version name is derived from that record's code, so
 * both always report the same number.
 */
package com.ap.android.trunk.sdk.ad.platform.c2s.vg;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;

public class SdkConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class[]{
                VgVideoAd.class,
                VgInterstitialAdapter.class,
                VgBannerAdapter.class
        };
    }

    @Override
    public String getPlatformName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // Each call builds a new record whose code is the constant 61201, so this always returns
        // the string "61201".
        return getDynamicConfig().getCode() + "";
    }

    @Override
    public BaseRecord getDynamicConfig() {
        return new BaseRecord() {
            @Override
            public String getType() {
                // The record's type delegates back to the outer getPlatformName, so record and
                // provider always report the same decoded name.
                return getPlatformName();
            }

            @Override
            public String getMessage() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public int getCode() {
                return 61201;
            }

            @Override
            public String getData() {
                // Data is always null, so callers reading it must handle a null value.
                return null;
            }

            @Override
            public String getExtra() {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        };
    }
}
