/*
 * Extends the general ad listener with two video events, each reporting the integration handler of
 * the ad that raised it.
 */
package com.ap.android.trunk.sdk.ad.base.video;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.base.AdListener;

public interface AdVideoListener extends AdListener {

    void onAdVideoStart(APADIntegrationHandler integrationHandler);

    void onAdVideoComplete(APADIntegrationHandler integrationHandler);

}
