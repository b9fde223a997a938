/*
 * Adds video behaviour to the generic wrapped ad. It keeps a mute flag for subclasses to read and
 * leaves readiness to realIsReady. Start and completion events each become a listener call
 * followed by a report.
 */
package com.ap.android.trunk.sdk.ad.base.video;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;

public abstract class AdVideoWrapBase extends WrapADBase<AdVideoListener> {

    private boolean isMute;

    protected boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isReady() {
        return realIsReady();
    }

    protected abstract boolean realIsReady();

    /**
     * The report runs even when no listener is set, so reporting does not depend on the host
     * registering one.
     */
    public void callbackAdVideoStart(ClickInfo clickInfo) {

        if (getListener() != null) {
            getListener().onAdVideoStart(getIntegrationHandler());
        }

        reportAdVideoStart(clickInfo);
    }

    public void callbackAdVideoComplete(ClickInfo clickInfo) {
        if (getListener() != null) {
            getListener().onAdVideoComplete(getIntegrationHandler());
        }

        reportAdVideoComplete(clickInfo);
    }

    @Override
    public void callbackAdExposure(ClickInfo clickInfo) {
        super.callbackAdExposure(clickInfo);
    }

}
