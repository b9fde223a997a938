/*
 * Binds the common native-ad implementation to the ADX API type: the constructor hands every
 * argument to APINativeCommon, and getApiType returns APIType.ADX.
 */
package com.ap.android.trunk.sdk.ad.platform.adx.fit;

import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.api.APIADLoader;
import com.ap.android.trunk.sdk.ad.nativ.fit.APINativeCommon;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;

public class AdxNative extends APINativeCommon {
    public AdxNative(APAdType adt, String posId, String thirdId, String flowId, APNativeFitListener listener) {
        super(adt, posId, thirdId, flowId, listener);
    }

    @Override
    public final APIADLoader.APIType getApiType() {
        return APIADLoader.APIType.ADX;
    }
}
