/*
 * Drives one splash ad unit from loading through on-screen presentation to teardown, and reports
 * each stage to an APAdSplashListener. Callers first store settings such as the skip view, its
 * position, a bottom view, the show time and the load timeout. They then either call
 * loadAndPresentWithViewContainer, which raises a flag so onHandlerLoaded places the ad as soon as
 * a handler loads, or call load and later presentWithViewContainer. Both routes end in
 * addSplashToContainer, which checks the container on its UI queue, builds a SplashAdView, applies
 * the stored settings and calls the ready wrapper's showAd. bindWrapAd routes wrapper callbacks to
 * the notify methods, and after a successful present the object destroys itself when the host
 * activity is destroyed or the root view detaches.
 */
package com.ap.android.trunk.sdk.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.base.splash.AdSplashWrapBase;
import com.ap.android.trunk.sdk.ad.base.splash.SplashHandlerListener;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.utils.ViewVisibility;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.analytics.EventManager;
import com.ap.android.trunk.sdk.core.analytics.EventType;
import com.ap.android.trunk.sdk.core.analytics.SDKEventReporter;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceBlockChecker;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.ViewUtils;

import java.util.UUID;

import org.json.JSONObject;

public class APAdSplash extends APBaseAD {
    /**
     * Inclusive bounds, in seconds, enforced by setSplashShowInterval: 3 and 5 are accepted, 2 and
     * 6 are rejected.
     */
    private static final int minShowInterval = 3;
    private static final int maxShowInterval = 5;
    private final double maxLoadInterval = 3000;
    private final boolean isPresentLocked = false;

    private final APAdSplashListener listener;
    /**
     * Hash code of the activity found by resolveActivity. It stays -1 until one is found, and
     * onActivityDestroyed compares against it to tell whether the destroyed activity is the host.
     */
    private int activityHashCode = -1;
    /**
     * Host view given by either present method; addSplashToContainer posts to it, clears it,
     * measures it and adds the root view to it, and resolveActivity looks up the activity from it.
     */
    private ViewGroup containerView;
    private Bitmap backgroundBitmap;
    /**
     * -1 is read as "no color", so applySettings passes the color to the root view only when it
     * differs from -1.
     */
    private int backgroundColor = -1;
    private FrameLayout.LayoutParams closeButtonPosition;
    private View closeButtonView;
    /**
     * Set by loadAndPresentWithViewContainer so that onHandlerLoaded presents automatically; it
     * also makes presentWithViewContainer and getSplashView fail with a duplicate-present error
     * until onHandlerLoaded clears it.
     */
    private boolean isPresentRequested = false;
    /**
     * Set by presentWithViewContainer, even when that call then fails its orientation check; while
     * true, getSplashView refuses to hand out a view.
     */
    private boolean isPresentStarted = false;
    /**
     * Set by getSplashView; while true, presentWithViewContainer refuses to present, so one ad is
     * never shown both ways.
     */
    private boolean isViewFetched = false;
    private View bottomLayoutView;
    /**
     * Pixel height of bottomLayoutView, capped at a quarter of the screen height; bindWrapAd and
     * addSplashToContainer subtract it from the ad area.
     */
    private int bottomLayoutHeight;
    /**
     * Orientation captured in the constructor; both present paths fail with an orientation error
     * if the device orientation differs when they run.
     */
    private boolean isLandscape = false;
    /**
     * Set only by notifyAssembleViewFail; once true, the skip view, skip position and bottom view
     * setters return without storing anything.
     */
    private boolean isAssembleFailed = false;
    /**
     * Show time in seconds passed to SplashAdView.setShowTime; -1 leaves the root view's own
     * default.
     */
    private int showTime = -1;
    /**
     * Created anew for each presentation in addSplashToContainer. bindWrapAd hands the wrapper
     * whatever value this holds at bind time, and addSplashToContainer sets the new view on the
     * wrapper again once it exists.
     */
    private SplashAdView splashRootView;
    private String deeplinkTipTitle;

    /**
     * Registered on the Application after a successful present; only onActivityDestroyed has a
     * body, and it tears down this ad.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The Application delivers callbacks for every activity, so the hash code comparison
            // restricts teardown to the host activity recorded by resolveActivity.
            if (activity != null && activity.hashCode() == activityHashCode) {
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                destroy();
            }
        }
    };

    @Override
    public void destroy() {
        // The base teardown runs first; unregistering afterwards stops the Application from
        // keeping this instance reachable through the anonymous callback object.
        super.destroy();
        unregisterLifecycleCallbacks();
    }

    /**
     * The listener is assigned before the checks so that onLoadFailed can report a blocked device
     * or a missing app ID synchronously. Either early return leaves isLandscape false.
     */
    public APAdSplash(final String adUnitID, final APAdSplashListener listener) {
        super(adUnitID, APAdType.SPLASH);
        this.listener = listener;

        if (DeviceBlockChecker.isDeviceBlocked()) {
            onLoadFailed(ErrorCodes.APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE);
            return;
        }

        if (CoreUtils.isEmpty(APCore.getAppID())) {
            onLoadFailed(ErrorCodes.APSDK_STATUS_CODE_SDK_NOT_SUCCESSFULLY_INIT_YET);
            return;
        }
        // Snapshot that both present paths compare against the orientation at present time.
        isLandscape = CoreUtils.isPhoneInLandscape(APCore.getContext());
    }

    /**
     * 设置开屏定制的 Skip View
     */
    public void setSplashCloseButtonView(final View customShakeView) {
        // The view is later added to a SplashAdView in applySettings, and Android lets a view have
        // only one parent, so a null view or one that is already attached is logged and ignored.
        try {
            if (hasAssembleFailed()) {
                return;
            }

            if (customShakeView == null) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            } else if (customShakeView.getParent() != null) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }

            // Only stored; it takes effect at the next addSplashToContainer, where its existing
            // click listeners are cleared before it goes to the root view.
            this.closeButtonView = customShakeView;
        } catch (Exception e) {
            LogUtils.e(logTag, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * 设置关闭按钮的位置
     */
    public void setSplashCloseButtonPosition(final FrameLayout.LayoutParams layoutParams) {
        try {
            if (hasAssembleFailed()) {
                return;
            }
            if (layoutParams == null) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            // Stored and applied through setSkipViewPosition in applySettings; a null value keeps
            // the earlier position.
            closeButtonPosition = layoutParams;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * 设置底部view, 高度不能大于屏幕高度的1/4
     *
     * @param view   底部view
     */
    public void setSplashBottomLayoutView(final View view, final boolean isAuto) {
        try {
            if (hasAssembleFailed()) {
                return;
            }
            // A null view is ignored and keeps any earlier bottom view. Example: on a 2400 px
            // screen the cap is 600, so an 800 px view is stored as 600 and a 300 px view stays
            // 300.
            if (view != null) {
                float screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
                bottomLayoutHeight = view.getHeight();
                // getHeight is 0 before the view has been laid out, so the height is then measured
                // instead.
                if (bottomLayoutHeight <= 0) {
                    bottomLayoutHeight = CoreUtils.getMeasuredHeight(view);
                }
                int i = (int) (screenHeight * 0.25);
                bottomLayoutHeight = Math.min(bottomLayoutHeight, i);
                bottomLayoutView = view;
            }
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * 开屏展示时间 单位：秒 [3, 5]
     */
    public boolean setSplashShowInterval(final int seconds) {
        // Returns true only when the value is stored; an invalid state, a value out of range or an
        // exception all give false.
        try {
            if (isStateInvalid()) {
                return false;
            }
            // Example: 2 is rejected here, 6 at the next check, and 4 is stored.
            if (seconds < minShowInterval) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }
            if (seconds > maxShowInterval) {
                Log.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }
            showTime = seconds;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setSplashMaxLoadInterval(final double seconds) {
        try {
            if (isStateInvalid()) {
                return false;
            }

            // Zero and negative timeouts are rejected; otherwise the base class field receives
            // milliseconds.
            if (seconds <= 0) {
                LogUtils.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            // The cast truncates toward zero: 1.5 becomes 1500 ms, and 0.0004 becomes 0 ms even
            // though it passed the check above.
            maxLoadTimeMillis = (long) (seconds * 1000);
            return true;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
            return false;
        }
    }

    /**
     * 返回已加载开屏广告的大图地址，取不到时返回空字符串
     */
    private String getSplashLargeImageUrl() {
        // Returns "" unless the integration manager is ready and has a ready handler. An
        // exception, such as a wrapper that is not an AdSplashWrapBase, is swallowed and also
        // gives "".
        if (isStateInvalid()) {
            return "";
        }

        try {
            if (integrationManager != null && integrationManager.isReady() && integrationManager.getReadyHandler() != null) {
                APADIntegrationHandler splashADIntegrationHandler = integrationManager.getReadyHandler();
                String url = ((AdSplashWrapBase) splashADIntegrationHandler.wrapAd).getSplashLargeImageUrl();
                return url;
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * 开屏深度链的提示文本
     */
    public void setDeeplinkTipWithTitle(final String title) {
        if (isStateInvalid()) {
            return;
        }

        // Null or empty titles keep the previous tip. The title reaches the wrapper in bindWrapAd
        // and getSplashView.
        if (CoreUtils.isNotEmpty(title)) {
            deeplinkTipTitle = title;
        }
    }

    public void load() {
        // Loads without presenting; anything thrown by startLoad is swallowed here.
        try {
            startLoad();
        } catch (Throwable t) {
        }
    }

    /**
     * 请求开屏广告，加载成功后直接展示
     */
    public void loadAndPresentWithViewContainer(final ViewGroup containerView) {
        try {
            // The orientation is checked before loading, so no ad is requested for a screen in the
            // wrong orientation.
            if (isLandscape != CoreUtils.isPhoneInLandscape(APCore.getContext())) {
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_ORIENTATION_ERROR, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }

            this.containerView = containerView;
            // The flag is raised before startLoad so it is already set when onHandlerLoaded runs
            // for the first loaded handler.
            isPresentRequested = true;

            startLoad();
        } catch (Exception e) {
        }
    }

    private boolean hasAssembleFailed() {
        return isAssembleFailed;
    }


    /**
     * 展示开屏广告
     */
    public void presentWithViewContainer(final ViewGroup containerView) {
        try {
            // A loaded ad is required, and the call is refused if loadAndPresentWithViewContainer
            // or getSplashView has already claimed this ad.
            if (!integrationManager.isReady()) {
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_NOT_LOADED, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }

            if (isPresentRequested || isViewFetched) {
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_DUPLICATE_PRESENT);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_ILLEGAL_CALL, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }

            this.containerView = containerView;
            // Both fields are set before the orientation check, so an orientation failure still
            // blocks a later getSplashView.
            isPresentStarted = true;
            if (isLandscape != CoreUtils.isPhoneInLandscape(APCore.getContext())) {
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_ORIENTATION_ERROR, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                return;
            }

            APADIntegrationHandler splashADIntegrationHandler = integrationManager.getReadyHandler();
            // If no handler is ready, the call returns with no listener callback.
            if (splashADIntegrationHandler != null) {
                addSplashToContainer(splashADIntegrationHandler);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "", e);
        }
    }

    /**
     * 获取开屏广告View
     */
    @Deprecated
    public View getSplashView() {
        // Failures here go through notifyAssembleViewFail rather than notifyPresentFail, which
        // also disables the skip view, skip position and bottom view setters.
        if (!integrationManager.isReady()) {
            notifyAssembleViewFail(ErrorCodes.AP_AD_STATUS_CODE_AD_NOT_LOADED);
            SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_NOT_LOADED, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
            return null;
        }

        if (isPresentStarted || isPresentRequested) {
            notifyAssembleViewFail(ErrorCodes.AP_AD_STATUS_CODE_DUPLICATE_PRESENT);
            SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_ILLEGAL_CALL, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
            return null;
        }

        // Set before the view is fetched, so even a no-fill result below blocks
        // presentWithViewContainer.
        isViewFetched = true;

        APADIntegrationHandler splashADIntegrationHandler = integrationManager.getReadyHandler();
        if (splashADIntegrationHandler != null) {
            AdSplashWrapBase splashWrapBase = (AdSplashWrapBase) splashADIntegrationHandler.wrapAd;
            // The tip is set before the view is built so the wrapper can include it.
            splashWrapBase.setDeepLinkTips(deeplinkTipTitle);
            View splashView = splashWrapBase.getSplashView();
            if (CoreUtils.isNotEmpty(splashView)) {
                return splashView;
            }
        }

        // Reached when there is no ready handler or the wrapper returns an empty view.
        notifyAssembleViewFail(ErrorCodes.AP_AD_STATUS_CODE_NO_FILL);
        return null;
    }

    /**
     * 检查容器是否可见且足够高，然后把开屏视图放入容器并展示
     */
    private void addSplashToContainer(final APADIntegrationHandler handler) {
        // The configuration check and assembleBidLogic run synchronously; only the view work is
        // deferred to the container's message queue.
        if (isAdConfigInvalid()) {
            return;
        }

        assembleBidLogic();

        // Posting runs the checks on the UI thread after pending layout, so getHeight reflects the
        // container's laid-out size.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                // Existing children are removed before the checks, so a container that fails a
                // check is left empty.
                CoreUtils.removeAllViews(containerView);
                if (!ViewVisibility.isViewVisible(containerView)) {
                    notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_SPLASH_CONTAINER_ILLEGAL);
                    SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_CONTAINER_ERROR, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                    return;
                }

                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                int screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + screenHeight);
                int measuredHeight = containerView.getHeight();
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + measuredHeight);
                // The container must be at least three quarters of the screen height: on a 2400 px
                // screen the minimum is 1800, so 1700 fails and 1800 passes.
                int i = (int) (screenHeight * 0.75);
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i);
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + "true");
                if (measuredHeight < i) {
                    LogUtils.e(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_SPLASH_CONTAINER_ILLEGAL);
                    SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_PRESENT_CONTAINER_ERROR, MapUtils.zipToMap(new String[]{}, new Object[]{slotId}));
                    return;
                }

                splashRootView = new SplashAdView(APCore.getContext());
                // applySettings may already subtract the bottom height from containerHeight, but
                // the assignment below overwrites it. The net content height is container height
                // minus bottom height, for example 2000 - 300 = 1700.
                applySettings(splashRootView);

                SplashAdView rootView = splashRootView;
                int containerWidth = containerView.getWidth();
                rootView.containerHeight = containerView.getHeight();
                rootView.containerWidth = containerWidth;
                if (rootView.bottomLayoutHeight > 0) {
                    rootView.containerHeight -= (float) rootView.bottomLayoutHeight;
                }
                rootView.contentLayout.setLayoutParams(new LinearLayout.LayoutParams((int) rootView.containerWidth, (int) rootView.containerHeight));

                // For any other wrapper type, nothing is added and no callback is made.
                if (handler.wrapAd instanceof AdSplashWrapBase) {
                    AdSplashWrapBase wrapBase = (AdSplashWrapBase) (handler.wrapAd);

                    // The root view is set on the wrapper and attached to the container before
                    // showAd, so the wrapper shows the ad into a view that is already in the
                    // hierarchy.
                    wrapBase.setSplashRootView(splashRootView);

                    containerView.addView(splashRootView);

                    wrapBase.showAd();
                }
            }
        });
    }

    private void applySettings(final SplashAdView rootView) {
        // Each setting is applied only if the caller set it, so unset options keep SplashAdView's
        // defaults.
        if (backgroundBitmap != null) {
            rootView.setSplashBackgroundColor(backgroundBitmap);
        }

        if (backgroundColor != -1) {
            rootView.setSplashBackgroundColor(backgroundColor);
        }

        if (closeButtonView != null) {
            ViewUtils.clearClickListeners(closeButtonView);
            rootView.setSkipView(closeButtonView);
        }

        if (closeButtonPosition != null) {
            rootView.setSkipViewPosition(closeButtonPosition);
        }

        if (bottomLayoutView != null) {
            // The bottom view is detached from any earlier parent because each presentation adds
            // it to a new root. It is added with full width (-1 is MATCH_PARENT), the capped
            // height, and visibility GONE.
            CoreUtils.removeSelfFromParent(bottomLayoutView);
            View backView = bottomLayoutView;
            int bottomLayoutViewHeight = bottomLayoutHeight;
            rootView.bottomLayoutHeight = bottomLayoutViewHeight;
            backView.setVisibility(View.GONE);
            rootView.bottomLayoutView = backView;
            rootView.hasBottomLayout = true;
            rootView.containerHeight -= (float) bottomLayoutViewHeight;
            rootView.addView(backView, new FrameLayout.LayoutParams(-1, bottomLayoutViewHeight));
        }

        if (showTime != -1) {
            rootView.setShowTime(showTime);
        }
    }

    /**
     * Registers the activity lifecycle callbacks and a detach listener on the current root view;
     * either event leads to destroy.
     */
    private void attachViewListeners() {
        registerLifecycleCallbacks();

        if (splashRootView != null) {
            splashRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    destroy();
                }
            });
        }
    }

    private void registerLifecycleCallbacks() {
        try {
            Activity activity = resolveActivity();
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices
            // no callbacks are registered and only the detach listener ends the ad.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed() && activity != null && !activity.isDestroyed()) {
                    ((Application) APCore.getContext().getApplicationContext())
                            .registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
        } catch (Throwable t) {
            // Any failure, including a context whose application is not an Application, is logged
            // and leaves the callbacks unregistered.
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), t);
        }
    }

    private static boolean isUnsupported() {
        return false;
    }


    /**
     * destroy calls this on every teardown whether or not registration happened; failures are only
     * logged.
     */
    private void unregisterLifecycleCallbacks() {
        if (lifecycleCallbacks != null) {
            try {
                ((Application) APCore.getContext().getApplicationContext())
                        .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Throwable t) {
                LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), t);
            }
        }
    }

    /**
     * Prefers the activity that owns the container and falls back to the currently resumed one. As
     * a side effect it records the hash code that onActivityDestroyed matches.
     */
    private Activity resolveActivity() {
        Activity activity = ActivityHandler.getActivityFromView(containerView);
        if (activity == null) {
            activity = ActivityHandler.getCurrentResumedActivity();
        }
        if (activity != null) {
            activityHashCode = activity.hashCode();
        }
        return activity;
    }

    /**
     * Attaches a listener that destroys this ad when the current root view leaves the window; a
     * null root view adds nothing.
     */
    private void addDetachListener() {
        if (splashRootView != null) {
            splashRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    destroy();
                }
            });
        }
    }

    @Override
    protected final void bindWrapAd(APADIntegrationHandler adIntegrationHandler, WrapADBase wrapADBase) {
        AdSplashWrapBase wrapBase = (AdSplashWrapBase) wrapADBase;
        adIntegrationHandler.wrapAd = wrapBase;

        // The ad size comes from the screen, not the container. Example: a 1080x2400 screen with a
        // 300 px bottom view gives 1080x2100, and without a bottom view gives 1080x2400.
        int containerHeight = bottomLayoutHeight > 0 ? CoreUtils.getScreenHeight(APCore.getContext()) - bottomLayoutHeight :
                CoreUtils.getScreenHeight(APCore.getContext());
        ScreenSize screenSize = new ScreenSize.ScreenSizeBuilder().height(containerHeight)
                .width(CoreUtils.getScreenWidth(APCore.getContext())).screenSize;

        wrapBase.setSplashRootView(splashRootView);
        wrapBase.setDeepLinkTips(deeplinkTipTitle);

        // Loading is chained: loadAd is called only from onConstructComplete, after the wrapper
        // has finished constructing.
        wrapBase.constructObject(adIntegrationHandler, screenSize, new SplashHandlerListener() {
            @Override
            public void onPresentTimeLeft(long leftTime) {
                notifyPresentTimeLeft(leftTime);
            }

            @Override
            public void onRenderSuccess(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                notifyRenderSuccess();
            }

            @Override
            public void onConstructComplete(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                wrapBase.loadAd();
            }

            @Override
            public void onPresentSuccess(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                notifyPresentSuccess();
            }

            @Override
            public void onExposureFailed(final APADIntegrationHandler handler, String error) {
                LogUtils.w(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName(), error));
                // An exposure failure is reported to the listener as a present failure.
                notifyPresentFail(ErrorCodes.AP_AD_STATUS_CODE_EXPOSURE_FAILURE);
            }

            @Override
            public void onClick(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                notifyClick();
            }

            @Override
            public void onLandingPageOpen(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                notifyDidPresentLanding();
            }

            @Override
            public void onLandingPageClose(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                notifyDidDismissLanding();
            }

            @Override
            public void onApplicationWillEnterBackground(final APADIntegrationHandler handler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), handler.adConfig.getName()));
                notifyEnterBackground();
            }

            // Fill, per-handler load failure and load success are only logged here; the listener's
            // load callbacks come from the onLoadSuccess and onLoadFailed overrides below.
            @Override
            public void onFill(final APADIntegrationHandler adIntegrationHandler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adIntegrationHandler.adConfig.getName()));
            }

            @Override
            public void onLoadFailed(final APADIntegrationHandler adIntegrationHandler, String error) {
                LogUtils.e(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adIntegrationHandler.adConfig.getName(), error));
            }

            @Override
            public void onClose() {
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                notifyDismiss();
            }

            @Override
            public void onExposure(final APADIntegrationHandler handler) {
            }

            @Override
            public void onLoadSuccess(final APADIntegrationHandler adIntegrationHandler) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), adIntegrationHandler.adConfig.getName()));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.SPLASH;
    }

    @Override
    protected final void onPrepared() {
    }

    @Override
    protected final void onLoadFailed(int code) {
        // 加载失败
        super.onLoadFailed(code);
        // Also called directly from the constructor, which happens before startLoad has ever run.
        if (listener != null) {
            listener.onAPAdSplashLoadFail(this, new APAdError(code, ErrorCodes.getErrorMsg(code)));
        }
    }

    @Override
    protected final void onLoadSuccess() {
        super.onLoadSuccess();
        if (listener != null) {
            listener.onAPAdSplashLoadSuccess(this);
        }
    }

    @Override
    protected final void onHandlerLoaded(APADIntegrationHandler handler) {
        // The base class handles the loaded handler first; auto-present follows only if
        // loadAndPresentWithViewContainer asked for it.
        super.onHandlerLoaded(handler);
        // 加载成功

        if (isPresentRequested) {
            addSplashToContainer(handler);
            // Clearing the flag stops a later loaded handler from presenting again.
            isPresentRequested = false;
        }
    }

    /**
     * Deprecated and empty: neither overload stores anything.
     */
    @Deprecated
    public void setSplashBackgroundColor(final int color) {
    }

    @Deprecated
    public void setSplashBackgroundColor(final Bitmap bitmap) {
    }

    // ****************************************************************** Listener
    private void notifyPresentFail(int errorCode) {
        // Each notify method checks the listener first, because the constructor accepts a null
        // listener.
        if (listener != null) {
            listener.onAPAdSplashPresentFail(this, new APAdError(errorCode, ErrorCodes.getErrorMsg(errorCode)));
        }
    }

    private void notifyClick() {
        if (listener != null) {
            listener.onAPAdSplashClick(this);
        }
    }

    private void notifyDidPresentLanding() {
        if (listener != null) {
            listener.onAPAdSplashDidPresentLanding(this);
        }
    }

    private void notifyDidDismissLanding() {
        if (listener != null) {
            listener.onAPAdSplashDidDismissLanding(this);
        }
    }

    private void notifyEnterBackground() {
        if (listener != null) {
            listener.onAPAdSplashApplicationWillEnterBackground(this);
        }
    }

    private void notifyDismiss() {
        if (listener != null) {
            listener.onAPAdSplashDismiss(this);
        }
    }

    private void notifyPresentTimeLeft(long leftTime) {
        if (listener != null) {
            listener.onAPAdSplashPresentTimeLeft(leftTime);
        }
    }

    private void notifyPresentSuccess() {
        if (listener != null) {
            listener.onAPAdSplashPresentSuccess(this);
        }
        // Teardown is tied to the host activity being destroyed or the root view detaching; either
        // path calls destroy, which unregisters the callbacks.
        registerLifecycleCallbacks();

        if (splashRootView != null) {
            splashRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    destroy();
                }
            });
        }
    }

    private void notifyRenderSuccess() {
        if (listener != null) {
            listener.onAPAdSplashRenderSuccess(this);
        }
    }

    private void notifyAssembleViewFail(int errorCode) {
        // The flag is set before the listener runs, so the setters are already disabled when the
        // callback fires.
        isAssembleFailed = true;
        if (listener != null) {
            listener.onAPAdSplashDidAssembleViewFail(this, new APAdError(errorCode, ErrorCodes.getErrorMsg(errorCode)));
        }
    }

    /**
     * Records a skip event with a random UUID as its ID and the current time, carrying the given
     * type in a JSON payload; exceptions are swallowed.
     */
    private void eventSkipAd(final String type) {
        LogUtils.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + type);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);

            EventManager.getInstance().onEvent(UUID.randomUUID().toString(), com.ap.android.trunk.sdk.core.analytics.EventType.SPLASH_SKIP.toString(), jsonObject.toString(),
                    System.currentTimeMillis(), true);
        } catch (Exception e) {
        }
    }
}
