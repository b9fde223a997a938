/*
 * Base for native ad network wrappers. Each public getter and the view binding forward to the
 * matching abstract real... method and let its exceptions through. The callback methods first tell
 * the NativeAdCallback listener, when one is set, passing this wrapper's integration handler. They
 * then report the event through the base class; onResume reuses the getters to play a paused video
 * again.
 */
package com.ap.android.trunk.sdk.ad.base.nativ;

import android.view.View;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;

import java.util.List;

/**
 * The wrap class for native ads: the material's getters and the binding to the media's views, each
 * answered by the network's {@code real...} method.
 */
public abstract class AdNativeWrapBase extends WrapADBase<NativeAdCallback> {

    public String getTitle() throws Exception {
        return realGetTitle();
    }

    public String getDesc() throws Exception {
        return realGetDesc();
    }

    public String getIconUrl() throws Exception {
        return realGetIconUrl();
    }

    public String getImageUrl() throws Exception {
        return realGetImageUrl();
    }

    public String getActionText() throws Exception {
        return realGetActionText();
    }

    public boolean isVideoAdType() throws Exception {
        return realIsVideoADType();
    }

    public APNativeVideoController getVideoController() throws Exception {
        return realGetVideoController();
    }

    public void bindAdToView(APAdNativeAdContainer container, List<View> clickableViews) throws Exception {
        realBindAdToView(container, clickableViews);
    }

    /**
     * The media's page is back: a paused video plays on.
     */
    public void onResume() throws Exception {
        // isVideoAdType is asked first, so getVideoController is called only for video ads; a
        // non-video ad or a null controller makes this a no-op.
        APNativeVideoController controller = isVideoAdType() ? getVideoController() : null;
        if (controller != null) {
            controller.play(false);
        }
    }

    /**
     * Each subclass answers these from its network, and any exception passes through the public
     * methods unchanged.
     */
    protected abstract String realGetTitle() throws Exception;

    protected abstract String realGetDesc() throws Exception;

    protected abstract String realGetIconUrl() throws Exception;

    protected abstract String realGetImageUrl() throws Exception;

    protected abstract String realGetActionText() throws Exception;

    protected abstract boolean realIsVideoADType() throws Exception;

    protected abstract APNativeVideoController realGetVideoController() throws Exception;

    protected abstract void realBindAdToView(APAdNativeAdContainer container, List<View> clickableViews) throws Exception;

    /**
     * The listener may be null; the report is made either way.
     */
    public void callbackAdVideoStart(ClickInfo clickInfo) {
        if (getListener() != null) {
            getListener().onVideoPlayStart(getIntegrationHandler());
        }
        reportAdVideoStart(clickInfo);
    }

    public void callbackAdVideoComplete(ClickInfo clickInfo) {
        if (getListener() != null) {
            getListener().onVideoPlayComplete(getIntegrationHandler());
        }
        reportAdVideoComplete(clickInfo);
    }

    /**
     * Pause and resume also pass the playback progress on to the report.
     */
    public void callbackAdVideoPause(ClickInfo clickInfo, double progress) {
        if (getListener() != null) {
            getListener().onVideoPause(getIntegrationHandler());
        }
        reportAdVideoPause(clickInfo, progress);
    }

    public void callbackAdVideoContinuePlay(ClickInfo clickInfo, double progress) {
        if (getListener() != null) {
            getListener().onVideoResume(getIntegrationHandler());
        }
        reportAdVideoResume(clickInfo, progress);
    }

    /**
     * Only the listener hears of a failed video; unlike the other video callbacks, nothing is
     * reported.
     */
    public void callbackAdVideoShowFailed(String reason) {
        if (getListener() != null) {
            getListener().onVideoPlayFailed(getIntegrationHandler(), reason);
        }
    }
}
