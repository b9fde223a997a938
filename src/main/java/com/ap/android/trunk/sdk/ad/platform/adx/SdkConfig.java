/*
 * Describes the adx platform to the SDK. It lists the adapter classes it provides, gives its name
 * and version, and supplies a dynamic-config record whose type follows the platform name.
 */
package com.ap.android.trunk.sdk.ad.platform.adx;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.ADPlatformInfoProvider;
import com.ap.android.trunk.sdk.core.model.BaseRecord;
import com.ap.android.trunk.sdk.core.model.DefaultRecord;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

public class SdkConfig extends ADPlatformInfoProvider {
    @Override
    public Class<?>[] getClasses() {
        // Names five adapters: native, video, splash, interstitial and banner.
        return new Class[]{
                AdxNativeWrapper.class,
                AdxVideoAd.class,
                AdxSplashAd.class,
                AdxInterstitialAd.class,
                AdxBannerAd.class,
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

    @Override
    public BaseRecord getDynamicConfig() {
        // The record is built anew on each call; its type, message and fixed code 3 are computed
        // when they are read.
        return new DefaultRecord() {
            @Override
            public String getType() {
                // Delegates to the outer getPlatformName, so the record's type always matches the
                // name this provider reports.
                return SdkConfig.this.getPlatformName();
            }

            @Override
            public String getMessage() {
                return CoreUtils.splicing(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public int getCode() {
                return 3;
            }
        };
    }

}
