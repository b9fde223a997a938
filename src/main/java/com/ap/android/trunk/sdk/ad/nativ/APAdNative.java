/*
 * Wraps one native ad placement. The base class runs the load, and bindWrapAd wires each adapter
 * it gets to a callback. That callback starts the adapter's own load once construction completes,
 * forwards exposure, click, landing-page and background events to the listener, and drives
 * per-adapter video views held in videoViews. After a successful load, the app reads title,
 * description, images and video through getWrapAd, which resolves the integration manager's ready
 * handler and yields null before one exists. bindAdToView then attaches a container once, guarded
 * by bound and lastBindHash, and hands the adapter only those clickable views that sit inside the
 * container.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.base.nativ.AdNativeWrapBase;
import com.ap.android.trunk.sdk.ad.base.nativ.NativeAdCallback;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APAdNative extends APBaseAD {
    private static final String LOG_TAG = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    /**
     * Keyed by adapter object. createVideoView fills it on load success for video adapters,
     * updateVideoState and getAPAdVideo read it, and destroy empties it.
     */
    private final Map<Object, APAdNativeVideoView> videoViews = new HashMap<>();
    private final APAdNativeListener listener;
    private APAdNativeAdContainer adContainer;
    /**
     * bound and lastBindHash are set only after every check in bindAdToView passes, so a rejected
     * call leaves them unchanged and a later call can still bind.
     */
    private boolean bound;
    private int lastBindHash = -1;
    /**
     * Copied into each adapter in bindWrapAd, so only adapters bound after it is set receive it.
     */
    private String deeplinkTip;

    /**
     * init
     *
     * @param adId      ad id
     * @param listener callback
     */
    public APAdNative(final String adId, final APAdNativeListener listener) {
        super(adId, APAdType.NATIVE);
        this.listener = listener;
    }

    /**
     * load ad
     */
    public void load() {
        // Exceptions from startLoad are swallowed here, so the caller learns of failures only
        // through the listener's load-fail callback.
        try {
            startLoad();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected final void bindWrapAd(final APADIntegrationHandler integrationHandlerX, final WrapADBase wrapADX) {
        final ScreenSize screenSize = new ScreenSize.ScreenSizeBuilder().screenSize;
        final AdNativeWrapBase adNativeBase = (AdNativeWrapBase) wrapADX;
        // Storing the adapter on its handler is what lets getWrapAd find it later through the
        // manager's ready handler.
        integrationHandlerX.wrapAd = adNativeBase;
        adNativeBase.setDeepLinkTips(deeplinkTip);
        // Every callback logs with the adapter's configured name. The five video callbacks feed
        // updateVideoState, and the rest forward to the listener when one is set.
        adNativeBase.constructObject(integrationHandlerX, screenSize, new NativeAdCallback() {
            @Override
            public void onVideoPlayStart(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                updateVideoState(adNativeBase, APAdNativeVideoView.VideoState.PLAYING);
            }

            @Override
            public void onVideoPlayComplete(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                updateVideoState(adNativeBase, APAdNativeVideoView.VideoState.COMPLETED);
            }

            @Override
            public void onVideoPause(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                updateVideoState(adNativeBase, APAdNativeVideoView.VideoState.PAUSED);
            }

            @Override
            public void onVideoResume(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                updateVideoState(adNativeBase, APAdNativeVideoView.VideoState.RESUMED);
            }

            @Override
            public void onVideoPlayFailed(final APADIntegrationHandler handler, final String reason) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName(), reason));
                updateVideoState(adNativeBase, APAdNativeVideoView.VideoState.FAILED);
            }


            @Override
            public void onConstructComplete(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                // The adapter's load is chained to construction completing, so loadAd is never
                // issued before constructObject has finished.
                adNativeBase.loadAd();
            }

            @Override
            public void onFill(final APADIntegrationHandler handler) {
                // Only logged. The listener's load-success call comes from this class's
                // onLoadSuccess override, not from here.
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
            }

            @Override
            public void onLoadFailed(final APADIntegrationHandler handler, final String reason) {
                LogUtils.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName(), reason));
            }

            @Override
            public void onLoadSuccess(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                // The video view is created at load success, so getAPAdVideo can return it as soon
                // as the app learns the ad has loaded.
                createVideoView(adNativeBase);
                //create video view
            }

            @Override
            public void onExposure(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                if (listener != null) {
                    listener.onAPAdNativePresentSuccess(APAdNative.this);
                }
                // Runs after the listener has been told of the present.
                markPresented();
            }

            @Override
            public void onExposureFailed(final APADIntegrationHandler handler, final String reason) {
                LogUtils.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName(), reason));
            }

            @Override
            public void onClick(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                if (listener != null) {
                    listener.onApAdNativeDidClick(APAdNative.this);
                }
            }

            @Override
            public void onLandingPageOpen(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                if (listener != null) {
                    listener.onApAdNativeDidPresentLanding(APAdNative.this);
                }
            }

            @Override
            public void onLandingPageClose(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                if (listener != null) {
                    listener.onApAdNativeDidDismissLanding(APAdNative.this);
                }
            }

            @Override
            public void onApplicationWillEnterBackground(final APADIntegrationHandler handler) {
                LogUtils.i(StringDecoder.decrypt(new byte[]{}, new byte[]{}), String.format(StringDecoder.decrypt(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                if (listener != null) {
                    listener.onApAdNativeApplicationWillEnterBackground(APAdNative.this);
                }
            }

            // Closing a native ad needs no action here.
            @Override
            public void onClose() {
            }
        });
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.NATIVE;
    }

    /**
     * Set deeplink tip.
     *
     * @param deeplink deeplink tip when user clicks
     */
    public void setDeeplinkTipWithTitle(final String deeplink) {
        // Null or empty input is ignored and the previous tip is kept.
        if (CoreUtils.isNotEmpty(deeplink)) {
            this.deeplinkTip = deeplink;
        }
    }

    /**
     * Bind ad with a container view.
     * <p>
     * Only clickable views placed inside the container are bound to the ad; the others only log an error when clicked.
     *
     * @param view           the container bound with ad
     * @param clickableViews views that should react to clicks
     */
    public void bindAdToView(final APAdNativeAdContainer view, List<View> clickableViews) {
        // Requires a non-null container, and clickableViews must itself be non-null because its
        // size is read.
        if (view == null) {
            Log.e(LOG_TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        int hashCode = view.hashCode();
        LogUtils.d(LOG_TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}) + hashCode + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + lastBindHash);
        // Rebinding the same container is a no-op. For example, binding container A twice returns
        // early on the second call, while binding a different container B afterwards goes through.
        if (hashCode == lastBindHash && bound) {
            return;
        }

        // An empty list is rejected before any state changes.
        if (clickableViews.size() <= 0) {
            Log.e(LOG_TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        // With no ready adapter yet, the call returns without setting bound, so it can be repeated
        // after load success.
        if (getWrapAd() == null) {
            return;
        }
        bound = true;
        lastBindHash = hashCode;

        adContainer = view;
        final List<View> adViews = new ArrayList<>();
        // Clickable views outside the container get a click listener that only logs an error.
        // Views inside it are collected for the adapter.
        for (final View clickableView : clickableViews) {
            if (!isDescendantOf(view, clickableView)) {
                clickableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                    }
                });
            } else {
                adViews.add(clickableView);
            }
        }

        // Posting defers the adapter bind to the container's message queue, so it runs on the UI
        // thread after this call returns. Any throwable from the adapter is logged there and not
        // rethrown.
        view.post(new Runnable() {
            @Override
            public void run() {
                // If no clickable view was inside the container, nothing is handed to the adapter,
                // yet bound is already true, so a repeat call with the same container returns
                // early.
                if (adViews.size() > 0) {
                    try {
                        // getWrapAd is resolved again when the runnable runs, not captured at call
                        // time.
                        getWrapAd().bindAdToView(view, adViews);
                    } catch (Throwable e) {
                        LogUtils.e(StringDecoder.decrypt(new byte[]{}, new byte[]{}), "", e);
                    }
                }
            }
        });
    }

    /**
     * Walks up the child's parent chain until it reaches the root. A view nested in a layout
     * inside the container returns true after two steps, and the container passed as its own child
     * returns false.
     */
    private static boolean isDescendantOf(View parent, View child) {
        if (child == null || parent == null) {
            return false;
        }
        ViewParent currentParent = child.getParent();
        while (currentParent != null) {
            if (currentParent == parent) {
                return true;
            }
            currentParent = currentParent.getParent();
        }
        return false;
    }

    /**
     * With no ready adapter, the call on null throws and is caught, so the result is false.
     */
    private boolean isVideoAd() {
        try {
            return getWrapAd().isVideoAdType();
        } catch (final Throwable e) {
            return false;
        }
    }

    /**
     * Forwards resume to the ready adapter. With none ready, the resulting exception is silently
     * ignored.
     */
    public void onResume() {
        try {
            getWrapAd().onResume();
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Clears the cached video views.
     */
    @Override
    public void destroy() {
        // The base teardown runs first, and the cached video views are dropped afterwards.
        super.destroy();
        if (videoViews != null && videoViews.size() > 0) {
            videoViews.clear();
        }
    }

    /**
     * Returns null whenever the manager, its ready handler or that handler's adapter is missing.
     * Callers rely on catching the resulting exception or checking for null.
     */
    private AdNativeWrapBase getWrapAd() {
        try {
            if (integrationManager != null && integrationManager.getReadyHandler() != null && integrationManager.getReadyHandler().wrapAd != null) {
                return (AdNativeWrapBase) integrationManager.getReadyHandler().wrapAd;
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    /**
     * When no adapter is ready, the exception is logged and passed to CoreUtils.handleExceptions,
     * and null is returned. The same pattern applies to the description, icon and screenshot
     * getters.
     */
    public String getAPAdTitle() {
        try {
            return getWrapAd().getTitle();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    public String getAPAdDescription() {
        try {
            return getWrapAd().getDesc();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    public String getAPAdIconUrl() {
        try {
            return getWrapAd().getIconUrl();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    public String getAPAdScreenshotUrl() {
        try {
            return getWrapAd().getImageUrl();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    /**
     * Only video adapters get a view. A second load success for the same adapter replaces its
     * earlier view, because the map key is the same.
     */
    private void createVideoView(AdNativeWrapBase adNativeBase) {
        try {
            if (null == adNativeBase ||  !adNativeBase.isVideoAdType() || videoViews == null)
                return;
            videoViews.put(adNativeBase, new APAdNativeVideoView(APCore.getContext(), adNativeBase));
        } catch (Throwable ignored) {
        }
    }

    private void updateVideoState(AdNativeWrapBase adNativeBase, APAdNativeVideoView.VideoState videoState) {
        if (adNativeBase == null) {
            LogUtils.e(LOG_TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        if (videoViews == null) {
            LogUtils.e(LOG_TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            return;
        }

        // Adapters without a cached view, such as non-video ads, are skipped silently.
        APAdNativeVideoView videoView = videoViews.get(adNativeBase);
        if (videoView == null) {
            return;
        }
        // Any VideoState not matched below, including those absent from the switch, is reported as
        // the default state.
        APAdNativeVideoState state = APAdNativeVideoState.APAdNativeVideoStateDefault;
        // PLAYING and RESUMED both map to the playing state, and COMPLETED maps to the stop state.
        switch (videoState) {
            case BUFFERING:
                state = APAdNativeVideoState.APAdNativeVideoStateBuffering;
                break;
            case PLAYING:
            case RESUMED:
                state = APAdNativeVideoState.APAdNativeVideoStatePlaying;
                break;
            case PAUSED:
                state = APAdNativeVideoState.APAdNativeVideoStatePause;
                break;
            case COMPLETED:
                state = APAdNativeVideoState.APAdNativeVideoStateStop;
                break;
            case FAILED:
                state = APAdNativeVideoState.APAdNativeVideoStateFailed;
                break;
            default:
                break;
        }
        if (videoView.stateListener != null) {
            videoView.stateListener.onAPAdNativeVideoViewDidChangeState(videoView, state);
            // On completion the listener gets the state change first and then a separate finish
            // notice.
            if (videoState == APAdNativeVideoView.VideoState.COMPLETED) {
                videoView.stateListener.onAPAdNativeVideoViewDidPlayFinish(videoView);
            }
        }
    }

    /**
     * Returns null unless the ready adapter is a video ad and at least one view is cached. The
     * lookup uses the current ready adapter as the key, so only the view created for that adapter
     * is returned.
     */
    public APAdNativeVideoView getAPAdVideo() {
        if (!isVideoAd())
            return null;
        if (videoViews == null || videoViews.size() <= 0)
            return null;
        return videoViews.get(getWrapAd());
    }

    public String getAPAdActionText() {
        try {
            return getWrapAd().getActionText();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, StringDecoder.decrypt(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }
        // When the adapter is unavailable, a fixed decoded string is returned instead of null,
        // unlike the other getters.
        return StringDecoder.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    protected final void onLoadFailed(final int errorCode) {
        // The base class handles the failure first, then the listener receives an APAdError whose
        // message comes from ErrorCodes for the same code.
        super.onLoadFailed(errorCode);
        if (listener != null) {
            listener.onApAdNativeDidLoadFail(this, new APAdError(errorCode, ErrorCodes.getErrorMsg(errorCode)));
        }
    }

    @Override
    protected final void onLoadSuccess() {
        // The base class records success before the listener is told, so getters called from the
        // listener can reach the ready adapter.
        super.onLoadSuccess();
        if (listener != null) {
            listener.onApAdNativeDidLoadSuccess(this);
        }

    }

    /**
     * Native ads need no work on attach.
     */
    @Override
    protected final void onAttach() {
    }
}
