/*
 * Runs one load of an ad unit across its network handlers and turns their states into one answer.
 * startLoad builds the AdSourceManager from the slot id, loadHandler asks AdManager for each
 * handler's wrapper and passes it to the subclass's bindWrapAd, and onHandlersRequested arms the
 * load timeout. Handlers report through onLoadStateChanged, which reposts checkLoadState to the
 * main thread; either checkLoadState or onLoadTimeout then reaches finishLoad, which answers once
 * per load with onHandlerLoaded, onLoadSuccess and onPrepared, or with onLoadFailed. The flags
 * loading, loadFinished, presented and destroyed are shared by all of these, and destroy ends the
 * cycle.
 */
package com.ap.android.trunk.sdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.base.AdManager;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.utils.adcontrol.AdStateManager;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;

/**
 * The base of the five public ad types: the ad unit (placement) id, the handlers of its networks
 * (through {@link AdSourceManager}), the load timeout and the fan-out of the handlers' load states
 * to the ad's own callbacks.
 */
public abstract class APBaseAD implements APADIntegrationHandler.LoadStateListener {
    /**
     * The constructor appends the ad type's enum name, so each format logs under its own tag.
     */
    protected String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    protected final String slotId;
    protected AdSourceManager integrationManager;
    /**
     * Zero or less means the timeout comes from the ad unit's configuration through getTimeout();
     * a positive value overrides it, so 3000 waits three seconds whatever the configuration says.
     */
    protected long maxLoadTimeMillis = -1;
    /**
     * Bound to the main looper, so the timeout and every state check run on the main thread, one
     * after another, even when handlers report from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a load runs; set in startLoad and cleared by finishLoad and onLoadFailed.
     */
    private boolean loading;
    /**
     * True once the current load has answered; finishLoad and checkLoadState check it so the ad's
     * callbacks fire only once per load.
     */
    private boolean loadFinished;
    /**
     * Set by markPresented; after it isReady is false, so one loaded ad is shown once.
     */
    private boolean presented;
    /**
     * Once true, startLoad and checkLoadState do nothing and destroy returns early.
     */
    private boolean destroyed;

    /**
     * A single instance, so removeCallbacks can cancel exactly the copy that postDelayed queued.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadTimeout();
        }
    };

    protected APBaseAD(String slotId, APAdType adType) {
        this.slotId = slotId;
        this.logTag = this.logTag + adType.name();
        // the placements' click states live as long as the app's pages
        AdStateManager.registerKillMonitor();
    }

    public abstract APAdType getAdType();

    /**
     * Hands a network's wrapper to the ad type, which builds its network ad and then loads it.
     */
    protected abstract void bindWrapAd(APADIntegrationHandler handler, WrapADBase wrapAd);

    /**
     * Starts the load: finds the ad unit's handlers and gets each one its network wrapper.
     */
    protected void startLoad() {
        if (destroyed) {
            return;
        }
        // A second call while a load runs is answered with the duplicate-request code and does not
        // touch the load already running.
        if (loading) {
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_DUPLICATE_REQUEST);
            loading = true;
            return;
        }
        // Built once from the slot id and reused on later loads, so the handlers keep their state
        // and loadHandler can skip those already wrapped.
        if (integrationManager == null) {
            integrationManager = AdSourceManager.fromJsonString(slotId);
        }
        // Still null means the slot id has no configuration.
        if (integrationManager == null) {
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG);
            return;
        }
        // A missing config skips this check; only a present config that reports itself disabled
        // fails the load.
        if (integrationManager.config != null && !integrationManager.isEnabled()) {
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + integrationManager.getStatusText());
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_SLOT_NOT_AVAILABLE);
            return;
        }
        // loadFinished is cleared before the handlers are asked, so this load can answer.
        loading = true;
        loadFinished = false;
        for (APADIntegrationHandler handler : integrationManager.handlers) {
            // A handler that throws is logged and skipped, and the others are still asked.
            try {
                loadHandler(handler);
            } catch (Throwable e) {
                LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }
        // Runs after every handler was asked, since it needs to know whether any of them got a
        // wrapper.
        onHandlersRequested();
    }

    /**
     * Gets the handler its wrapper from {@link AdManager} and binds it.
     */
    protected void loadHandler(APADIntegrationHandler handler) {
        // A handler that already has a wrapper is left alone unless it is in PRESETTING, so a
        // reload does not rebuild a network ad that is loading or ready.
        if (handler.wrapAd != null && handler.loadState != APADIntegrationHandler.APIntegrationLoadState.PRESETTING) {
            return;
        }
        // The wrapper is looked up by network name, network type and ad format; null means that
        // network cannot serve this format, and the handler is marked FAILED without a wrapper.
        WrapADBase wrapAd = AdManager.getInstance().getWrappedAD(handler.adConfig.name, handler.adConfig.type, getAdType());
        if (wrapAd == null) {
            handler.loadState = APADIntegrationHandler.APIntegrationLoadState.FAILED;
            LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + handler.adConfig.name);
            return;
        }
        // The listener is set before bindWrapAd, so state changes reported while the network ad is
        // built already reach this ad.
        handler.loadStateListener = this;
        handler.loadState = APADIntegrationHandler.APIntegrationLoadState.LOADING;
        // The ad status is requested only when AdStateManager allows this handler for this format.
        if (AdStateManager.isAllowed(handler, getAdType())) {
            AdStateManager.requestAdStatus(handler);
        }
        bindWrapAd(handler, wrapAd);
        onAttach();
    }

    /**
     * After every handler is asked (the banner asks again at each refresh): fails at once when no network
     * serves the ad, else waits for the handlers up to the load timeout.
     */
    protected void onHandlersRequested() {
        // Cleared again so a banner refresh, which calls this directly, can answer anew.
        loadFinished = false;
        boolean anyWrapped = false;
        for (APADIntegrationHandler handler : integrationManager.handlers) {
            if (handler.wrapAd != null) {
                anyWrapped = true;
                break;
            }
        }
        // No handler got a wrapper: the load fails at once with the no-platform code and no timer
        // is armed.
        if (!anyWrapped) {
            finishLoad(null, ErrorCodes.AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM);
            return;
        }
        // With maxLoadTimeMillis at -1 and a configured timeout of 5000, the load waits 5000 ms
        // before onLoadTimeout runs.
        long timeout = maxLoadTimeMillis > 0 ? maxLoadTimeMillis : integrationManager.getTimeout();
        // The old timer is removed first, so a refresh never leaves two timeouts queued.
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(timeoutRunnable, timeout);
        // Checked once right away, since handlers may already have settled while they were bound.
        checkLoadState();
    }

    @Override
    public void onLoadStateChanged(APADIntegrationHandler handler) {
        // Posted instead of called, so checkLoadState always runs on the main thread and in order
        // with the timeout.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkLoadState();
            }
        });
    }

    /**
     * Answers the load once the handlers in priority order allow it: the first ready one, or a failure
     * when none is left loading.
     */
    private void checkLoadState() {
        if (loadFinished || destroyed || integrationManager == null) {
            return;
        }
        // Starts true and stays true only while every handler has a wrapper and is FAILED or
        // TIMEOUT; a handler without a wrapper makes it false, so then only readiness or the
        // timeout ends the load.
        boolean allFailed = true;
        for (APADIntegrationHandler handler : integrationManager.handlers) {
            // CONSTRUCT_FAILED is turned into FAILED here, so it counts as a failure in the test
            // below.
            if (handler.wrapAd != null && handler.loadState == APADIntegrationHandler.APIntegrationLoadState.CONSTRUCT_FAILED) {
                handler.loadState = APADIntegrationHandler.APIntegrationLoadState.FAILED;
            }
            if (handler.wrapAd != null && handler.loadState == APADIntegrationHandler.APIntegrationLoadState.LOADING) {
                // its network ad is still being built
                return;
            }
            allFailed &= handler.wrapAd != null && (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.FAILED
                    || handler.loadState == APADIntegrationHandler.APIntegrationLoadState.TIMEOUT);
        }
        // With handlers [A LOADING, B ready] the loop returns at A and waits; with [A FAILED, B
        // ready] the manager reports ready and B is the answer. When all failed, getReadyHandler
        // gives null and finishLoad fails with no-fill.
        if (integrationManager.isReady() || allFailed) {
            finishLoad(integrationManager.getReadyHandler(), ErrorCodes.AP_AD_STATUS_CODE_NO_FILL);
        }
    }

    /**
     * Every handler that is neither ready nor FAILED is marked TIMEOUT, then the load answers with
     * whatever handler is ready, or with no-fill.
     */
    private void onLoadTimeout() {
        if (loadFinished || integrationManager == null) {
            return;
        }
        for (APADIntegrationHandler handler : integrationManager.handlers) {
            if (!handler.isReady() && handler.loadState != APADIntegrationHandler.APIntegrationLoadState.FAILED) {
                handler.loadState = APADIntegrationHandler.APIntegrationLoadState.TIMEOUT;
            }
        }
        finishLoad(integrationManager.getReadyHandler(), ErrorCodes.AP_AD_STATUS_CODE_NO_FILL);
    }

    /**
     * The loadFinished guard makes this run once per load, whichever of checkLoadState and the
     * timeout comes first; it also cancels the timer.
     */
    private void finishLoad(APADIntegrationHandler readyHandler, int failCode) {
        if (loadFinished) {
            return;
        }
        loadFinished = true;
        loading = false;
        mainHandler.removeCallbacks(timeoutRunnable);
        if (readyHandler != null) {
            // Success fires onHandlerLoaded, onLoadSuccess and onPrepared in that order.
            onHandlerLoaded(readyHandler);
            onLoadSuccess();
            onPrepared();
        } else {
            onLoadFailed(failCode);
        }
    }

    /**
     * A preloaded handler is ready again (the banner's next request).
     */
    protected void notifyReady() {
        // Unlike finishLoad, this touches neither loadFinished nor the timer and does not call
        // onPrepared.
        APADIntegrationHandler handler = integrationManager.getReadyHandler();
        if (handler != null) {
            onHandlerLoaded(handler);
            onLoadSuccess();
        }
    }

    protected void onHandlerLoaded(APADIntegrationHandler handler) {
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + handler.adConfig.name);
    }

    protected void onLoadSuccess() {
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + slotId);
    }

    /**
     * Clears loading, so a later startLoad is not taken as a duplicate.
     */
    protected void onLoadFailed(int code) {
        loading = false;
        LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + slotId + StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
    }

    /**
     * The ad is loaded and can be presented.
     */
    protected void onPrepared() {
    }

    protected void onAttach() {
    }

    protected void onDetached() {
    }

    /**
     * Needs a ready handler and no earlier presentation.
     */
    public boolean isReady() {
        return !presented && integrationManager != null && integrationManager.getReadyHandler() != null;
    }

    /**
     * Shows through the ready handler's wrapper, then marks the ad presented so isReady turns
     * false.
     */
    public void showAd() {
        if (isReady()) {
            integrationManager.getReadyHandler().wrapAd.showAd();
            markPresented();
        }
    }

    /**
     * True only when this load has answered and the ad is still unshown and ready.
     */
    protected boolean isAdLoaded() {
        return loadFinished && isReady();
    }

    protected boolean isExpired() {
        return presented;
    }

    protected boolean isPresentBlocked() {
        return destroyed || presented;
    }

    protected boolean isStateInvalid() {
        return destroyed;
    }

    protected boolean isAdConfigInvalid() {
        return integrationManager == null;
    }

    /**
     * Here it only marks the ad presented.
     */
    protected void assembleBidLogic() {
        markPresented();
    }

    protected void markPresented() {
        presented = true;
    }

    /**
     * The banner's ad has been shown (its wrapper's exposure).
     */
    protected void notifyPresented() {
        markPresented();
    }

    /**
     * The bid floor of the ad unit's strategy; any exception, such as a missing manager or
     * strategy, gives 0.
     */
    public int getECPM() {
        try {
            return integrationManager.strategy.getBidFloor();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Runs once: it cancels the timer, destroys every handler through the manager and calls
     * onDetached.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        mainHandler.removeCallbacks(timeoutRunnable);
        if (integrationManager != null) {
            integrationManager.destroyAll();
        }
        onDetached();
    }
}
