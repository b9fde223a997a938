/*
 * Base for interstitial network wrappers. It keeps a mute flag for the subclass and answers
 * readiness through the subclass's realIsReady. It turns video start, complete and skip into a
 * call on the listener, if one is set, followed by a report.
 */
package com.ap.android.trunk.sdk.ad.base.interstitial;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;

/**
 * The wrap class for interstitials; follows {@code AdVideoWrapBase}.
 */
public abstract class AdInterstitialWrapBase extends WrapADBase<InterstitialWrapListener> {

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
     * Whether the network serves this interstitial as a video.
     */
    protected abstract boolean isVideo();

    /**
     * The listener is told first, and the report runs even when there is no listener.
     */
    public void callbackAdVideoStart(ClickInfo clickInfo) {
        if (getListener() != null) {
            getListener().onVideoStart();
        }
        reportAdVideoStart(clickInfo);
    }

    public void callbackAdVideoComplete(ClickInfo clickInfo) {
        if (getListener() != null) {
            getListener().onVideoComplete();
        }
        reportAdVideoComplete(clickInfo);
    }

    public void callbackAdVideoComplete() {
        callbackAdVideoComplete(null);
    }

    /**
     * Skip is reported with no click info, as the no-argument complete is.
     */
    public void callbackAdVideoSkip() {
        if (getListener() != null) {
            getListener().onVideoSkip();
        }
        reportAdSkip(null);
    }
}
