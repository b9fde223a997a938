/*
 * Base for native ads from the SDK's own API, as a network wrapper drives them. A subclass
 * implements loadAd and the material getters. It reports a fill through onAdFilled, a finished
 * load through onBind, and failures through notifyLoadFailed or notifyMaterialFailed; all of these
 * go to the APNativeFitListener given at construction. Once an ad object is set, its interaction
 * events are rerouted to the public listener and to fitCallback. The notify, track and report
 * helpers forward to fitCallback only when it is set.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * A native ad of the SDK's own API as a network wrapper uses it: it loads the ad and its materials
 * (as {@link #materialLoadStyle} says), tells the wrapper's {@link APNativeFitListener} of each step,
 * renders and binds the ad's views, and hands the ad's events to {@link #fitCallback}.
 */
public abstract class APINativeBase {

    /**
     * Which materials must be cached before the ad counts as loaded.
     */
    public enum MaterialLoadStyle {
        NO_PRELOAD, IMAGE, IMAGE_OR_ICON, VIDEO
    }

    protected final APAdType adType;
    protected final String slotId;
    protected final String configKey;
    /**
     * May be null, and every report to it is skipped then.
     */
    private final APNativeFitListener fitListener;
    /**
     * Public and set from outside after construction. Until it is set, every event meant for it is
     * dropped, not queued.
     */
    public NativeFitCallback fitCallback;
    public NativeAdListener listener;
    public NativeDownloadListener downloadListener;
    /**
     * The APK download the ad started last: its package and its URL.
     */
    public String packageName;
    public String downloadUrl;
    /**
     * NO_PRELOAD unless setMaterialLoadStyle changes it. isVideoMode is true only for VIDEO
     * together with a subclass whose hasVideo returns true.
     */
    protected MaterialLoadStyle materialLoadStyle = MaterialLoadStyle.NO_PRELOAD;
    protected Map<String, Object> videoConfig;
    /**
     * Its presence alone turns isFitMode on; its contents are not read in this class.
     */
    protected Map<String, Object> fitConfig;
    private Object ad;
    private String deepLinkTips;
    /**
     * Guards onBind so the wrapper hears a load success at most once per instance, however often
     * onBind runs. Nothing here resets it.
     */
    private boolean loadReported;

    public APINativeBase(APAdType adType, String slotId, String configKey, APNativeFitListener fitListener) {
        this.adType = adType;
        this.slotId = slotId;
        this.configKey = configKey;
        this.fitListener = fitListener;
    }

    static Context getAppContext() {
        return APCore.getContext();
    }

    // region what the ad source answers

    protected abstract String getApiTypeName();

    protected abstract void loadAd();

    public abstract APNativeVideoController getVideoController();

    protected abstract boolean hasVideo();

    protected abstract String getIconUrl();

    protected abstract String getImageUrl();

    protected abstract String getTitle();

    protected abstract String getDescription();

    protected abstract String getActionText();

    protected abstract Bitmap getLogoBitmap();

    protected abstract Bitmap getImageBitmap();

    protected abstract View createAdView(ViewGroup viewGroup, int width, int height);

    protected abstract boolean isApiSource();

    protected abstract void trackImpression();

    public abstract boolean isAppAd();

    public abstract boolean isPlayable();

    public abstract boolean isMaterialReady();

    protected abstract void bindExposureView(ViewGroup viewGroup, List<View> clickableViews);

    // endregion

    public void setMaterialLoadStyle(MaterialLoadStyle materialLoadStyle) {
        this.materialLoadStyle = materialLoadStyle;
    }

    public Object getAd() {
        return ad;
    }

    /**
     * Stores the ad, and only when it is an APIBaseAD wires it back to this object. It sets the
     * ad's back reference, copies any deep link tip already set and replaces the ad's adListener.
     * Any other object type is stored without wiring.
     */
    protected void setAd(Object ad) {
        this.ad = ad;
        if (ad instanceof APIBaseAD) {
            final APIBaseAD apiAd = (APIBaseAD) ad;
            apiAd.nativeAd = this;
            // Null means setDeepLinkTips has not been called yet, so the ad keeps its own dialog
            // text.
            if (deepLinkTips != null) {
                apiAd.deeplinkDialogText = deepLinkTips;
            }
            // Overwrites any listener the ad already had. A click goes both to listener, with the
            // ad's click info, and to fitCallback.
            apiAd.adListener = new APIBaseAD.InteractionListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClick(APINativeBase.this, apiAd.getClickInfo());
                    }
                    if (fitCallback != null) {
                        fitCallback.onAdClicked(APINativeBase.this);
                    }
                }

                @Override
                public void onDialogClosed() {
                    // A dialog closing and a declined deep link become tracked events under fixed
                    // names; for a declined deep link, the URL is the value.
                    handleEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                }

                @Override
                public void onDeeplinkDeclined(String url) {
                    handleEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
                }

                @Override
                public void onDeeplinkSuccess(String url) {
                    if (fitCallback != null) {
                        fitCallback.onDeeplinkSuccess(url);
                    }
                }

                @Override
                public void onDeeplinkFailed(String url) {
                    if (fitCallback != null) {
                        fitCallback.onDeeplinkFailed(url);
                    }
                }
            };
        }
    }

    /**
     * Works in either order with setAd. If the ad is already set, it is updated now; otherwise
     * setAd copies the text later.
     */
    public void setDeepLinkTips(String deepLinkTips) {
        this.deepLinkTips = deepLinkTips;
        if (ad instanceof APIBaseAD) {
            ((APIBaseAD) ad).deeplinkDialogText = deepLinkTips;
        }
    }

    /**
     * Binds the ad to the media's views: the clickable ones answer as the ad, and the first exposure is tracked.
     */
    public void bindAdToView(ViewGroup container, List<View> clickableViews) {
        bindExposureView(container, clickableViews);
    }

    protected boolean isVideoMode() {
        return materialLoadStyle == MaterialLoadStyle.VIDEO && hasVideo();
    }

    protected boolean isFitMode() {
        return fitConfig != null;
    }

    protected APNativeVideoController obtainVideoController() {
        return getVideoController();
    }

    protected View createImageView(ViewGroup viewGroup, int width, int height) {
        // Falls back to the application context from APCore when no parent is given, so the image
        // view can be built before it is attached anywhere.
        ImageView imageView = new ImageView(viewGroup != null ? viewGroup.getContext() : getAppContext());
        // FIT_CENTER scales the whole bitmap into the given size while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(getImageBitmap());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return imageView;
    }

    // region the load, as the wrapper hears it

    protected void onAdFilled(Object ad) {
        if (fitListener != null) {
            fitListener.onFill(this);
            fitListener.onLoadStart(this);
        }
    }

    /**
     * The ad and the materials it needs are there: the load succeeded (told once).
     */
    public void onBind(Object ad) {
        // setAd runs on every call, so a later call still rewires a new ad object even though the
        // success is not reported again.
        setAd(ad);
        if (!loadReported) {
            loadReported = true;
            if (fitListener != null) {
                fitListener.onLoadSuccess(this);
            }
            if (fitCallback != null) {
                fitCallback.onAdLoaded(this);
            }
        }
    }

    /**
     * Reports a failure of the ad request itself as onRequestFailed. Material failures after a
     * fill go through notifyMaterialFailed as onLoadFailed instead; keep the two apart when adding
     * failure paths.
     */
    protected void notifyLoadFailed(String msg) {
        if (fitListener != null) {
            fitListener.onRequestFailed(this, msg);
        }
    }

    protected void notifyMaterialFailed(String msg) {
        if (fitListener != null) {
            fitListener.onLoadFailed(this, msg);
        }
    }

    // endregion

    // region the ad's events

    protected void notifyShow() {
        if (fitCallback != null) {
            fitCallback.onAdOpened();
        }
    }

    protected void notifyClick(String adId) {
        if (fitCallback != null) {
            fitCallback.onAdClicked(this);
        }
    }

    protected void notifyRelease() {
        if (fitCallback != null) {
            fitCallback.onAdClosed();
        }
    }

    protected void trackEvent(String name, String value) {
        if (fitCallback != null) {
            fitCallback.onEvent(name, value);
        }
    }

    /**
     * Joins value and amount by string concatenation: value "x" with 1.5 sends "x1.5", and a null
     * value sends "null1.5".
     */
    protected void trackValue(String name, String value, double amount) {
        trackEvent(name, value + amount);
    }

    protected void reportEvent(String name, String value) {
        if (fitCallback != null) {
            fitCallback.onReport(name, value);
        }
    }

    /**
     * Same concatenation as trackValue, but sent through onReport.
     */
    protected void reportValue(String name, String value, double amount) {
        reportEvent(name, value + amount);
    }

    /**
     * Only logs at debug level; fitCallback does not hear these events.
     */
    protected void logEvent(String name, String value) {
        LogUtils.d(name, value);
    }

    /**
     * This and handleEvent only forward to trackEvent, so their events reach fitCallback.onEvent
     * exactly like direct trackEvent calls.
     */
    protected void notifyEvent(String name, String value) {
        trackEvent(name, value);
    }

    protected void handleEvent(String name, String value) {
        trackEvent(name, value);
    }

    protected void trackUrls(String name, List<String> urls) {
        if (fitCallback != null) {
            fitCallback.onTrackUrls(name, urls);
        }
    }

    protected void reportUrls(String name, List<String> urls) {
        if (fitCallback != null) {
            fitCallback.onReportUrls(name, urls);
        }
    }

    // endregion
}
