/*
 * Shows a banner ad inside a caller-supplied container, fills it from several ad sources, and can
 * rotate to a new ad on a timer. The constructor sizes a BannerLayoutHelper, then load() starts
 * the base-class request flow, which calls bindWrapAd for each source to build and load its
 * wrapper. When a source finishes loading, onHandlerLoaded calls checkRefresh, and showNextAd puts
 * the ready source's view into the container. A main-looper Handler drives all the delayed steps:
 * retrying while the container is hidden, counting visible time, and preloading and refreshing.
 * Per-source records of failed loads block a source for a configured window once a count limit is
 * reached.
 */
package com.ap.android.trunk.sdk.ad.banner;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.APADIntegrationHandler;
import com.ap.android.trunk.sdk.ad.APAdType;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.base.ScreenSize;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerDelegate;
import com.ap.android.trunk.sdk.ad.base.banner.AdBannerWrapBase;
import com.ap.android.trunk.sdk.ad.base.banner.BannerLayoutHelper;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.utils.ViewVisibility;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A SDK api to show banner ad in APP, it could optional auto ad refresh.
 */
public class APAdBanner extends APBaseAD {

    /**
     * Message codes for refreshHandler: retry or start a request, count visible time, retry
     * showing, and re-check whether it is time to refresh.
     */
    private static final int MSG_LOAD = 1;
    private static final int MSG_TICK = 2;
    private static final int MSG_SHOW = 3;
    private static final int MSG_REFRESH = 4;

    /**
     * Step used for hidden-container retries and for each visible-time tick, so elapsedMillis
     * always grows in 2000 ms steps.
     */
    private static final int DELAY_MS = 2 * 1000;

    /**
     * Holds the current ad view; it is cleared in the constructor and before each new ad view is
     * added.
     */
    private final ViewGroup container;

    private final BannerListener listener;

    /**
     * Carries pixel sizes for the chosen banner size; the same instance is handed to every wrapper
     * in bindWrapAd.
     */
    private final BannerLayoutHelper bannerHelper;

    // 容器宽度
    int containerWidth;

    // 容器高度
    int containerHeight;

    // 横幅展示总时长（仅在展示中自增）
    private final AtomicLong elapsedMillis = new AtomicLong(0);

    // 次数上限，默认3
    private static final int DEFAULT_MAX_IMPRESSIONS = 3;
    // 按广告源记录次数
    private final Map<String, ImpressionRecord> impressions = new HashMap<String, ImpressionRecord>();

    // 刷新周期，默认不刷新
    long refreshIntervalMs = 0L;

    /**
     * The source whose view is on screen now. It stays null until the first switchAd, and
     * checkRefresh uses that null to show the first ad at once.
     */
    private APADIntegrationHandler currentHandler;

    /**
     * 点击深度引导文案
     */
    String deepLinkTips;

    /**
     * Replaced with a new random value on every switchAd, so each shown ad gets its own id.
     */
    private String requestId = UUID.randomUUID().toString();

    /**
     * Runs on the main looper, so view changes and field updates from these messages happen on the
     * UI thread.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any message that was already queued when the banner was destroyed; destroy()
            // also clears the queue.
            if (isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case MSG_LOAD:
                    tryLoad();
                    break;
                case MSG_TICK:
                    // Only visible time counts toward refresh. For example, with a 30 s interval,
                    // a banner that is hidden for a while needs fifteen visible ticks before
                    // checkRefresh sees 30000 ms.
                    if (ViewVisibility.isViewVisible(container)) {
                        elapsedMillis.set(elapsedMillis.get() + DELAY_MS);
                    }
                    // Posts the next tick itself, so one MSG_TICK keeps a chain going until
                    // checkRefresh removes it.
                    sendEmptyMessageDelayed(MSG_TICK, DELAY_MS);
                    break;
                case MSG_SHOW:
                    showNextAd();
                    break;
                case MSG_REFRESH:
                    checkRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param placementId the ad placement id
     * @param size        Ad size, 包含广告大小
     * @param container   广告容器
     * @param listener    广告展示回调
     */
    public APAdBanner(String placementId, APAdBannerSize size, ViewGroup container, BannerListener listener) {
        super(placementId, APAdType.BANNER);
        this.listener = listener;
        this.container = container;
        // Removes anything already in the container so that only views added by showNextAd appear
        // in it.
        container.removeAllViews();
        bannerHelper = new BannerLayoutHelper(APCore.getContext());

        // Each of the three branches converts a fixed dp layout to pixels for one named banner
        // size. A size name that matches none of them leaves the helper with the values its own
        // constructor set.
        String sizeName = size.getSize();
        if (sizeName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            bannerHelper.containerHeight = AdLayoutUtils.dpToPx(bannerHelper.context, 50.0F);
            bannerHelper.containerWidth = AdLayoutUtils.dpToPx(bannerHelper.context, 320.0F);
            bannerHelper.buttonWidth = AdLayoutUtils.dpToPx(bannerHelper.context, 60.0F);
            bannerHelper.buttonHeight = AdLayoutUtils.dpToPx(bannerHelper.context, 23.0F);
            bannerHelper.buttonTextSize = 9.0F;
            bannerHelper.buttonLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 9.0F);
            bannerHelper.buttonRightMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 15.0F);
            bannerHelper.textLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 8.0F);
            bannerHelper.titleTextSize = 12;
            bannerHelper.subtitleTextSize = 10;
            bannerHelper.subtitleTopMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 5.0F);
            // Text width limit is the measured width of a string at the title text size,
            // multiplied by five, plus the left text margin.
            bannerHelper.maxTextWidth = AdLayoutUtils.measureTextWidth(bannerHelper.context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), 12) *
                    5.0F + bannerHelper.textLeftMargin;
            bannerHelper.imageSize = AdLayoutUtils.dpToPx(bannerHelper.context, 33.0F);
            bannerHelper.imageLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 15.0F);
        } else if (sizeName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            bannerHelper.containerHeight = AdLayoutUtils.dpToPx(bannerHelper.context, 60.0F);
            bannerHelper.containerWidth = AdLayoutUtils.dpToPx(bannerHelper.context, 468.0F);
            bannerHelper.buttonWidth = AdLayoutUtils.dpToPx(bannerHelper.context, 68.0F);
            bannerHelper.buttonHeight = AdLayoutUtils.dpToPx(bannerHelper.context, 28.0F);
            bannerHelper.buttonTextSize = 12.0F;
            bannerHelper.buttonLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 15.0F);
            bannerHelper.buttonRightMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 14.0F);
            bannerHelper.textLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 8.0F);
            bannerHelper.titleTextSize = 14;
            bannerHelper.subtitleTextSize = 11;
            bannerHelper.subtitleTopMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 5.0F);
            bannerHelper.maxTextWidth = AdLayoutUtils.measureTextWidth(bannerHelper.context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), 14) *
                    5.0F + bannerHelper.textLeftMargin;
            bannerHelper.imageSize = AdLayoutUtils.dpToPx(bannerHelper.context, 40.0F);
            bannerHelper.imageLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 14.0F);
        } else if (sizeName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            bannerHelper.containerHeight = AdLayoutUtils.dpToPx(bannerHelper.context, 90.0F);
            bannerHelper.containerWidth = AdLayoutUtils.dpToPx(bannerHelper.context, 728.0F);
            bannerHelper.buttonWidth = AdLayoutUtils.dpToPx(bannerHelper.context, 85.0F);
            bannerHelper.buttonHeight = AdLayoutUtils.dpToPx(bannerHelper.context, 34.0F);
            bannerHelper.buttonTextSize = 14.0F;
            bannerHelper.buttonLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 21.0F);
            bannerHelper.buttonRightMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 20.0F);
            bannerHelper.textLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 12.0F);
            bannerHelper.titleTextSize = 20;
            bannerHelper.subtitleTextSize = 14;
            bannerHelper.subtitleTopMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 8.0F);
            bannerHelper.maxTextWidth = AdLayoutUtils.measureTextWidth(bannerHelper.context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), 20) *
                    5.0F + bannerHelper.textLeftMargin;
            bannerHelper.imageSize = AdLayoutUtils.dpToPx(bannerHelper.context, 60.0F);
            bannerHelper.imageLeftMargin = AdLayoutUtils.dpToPx(bannerHelper.context, 20.0F);
        }
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.BANNER;
    }

    /**
     * 加载广告
     */
    public void load() {
        // Any exception from the base request flow is swallowed, so load() never throws to the
        // app.
        try {
            startLoad();
        } catch (Exception ignored) {
        }
    }

    /**
     * 容器可见时请求广告，否则稍后重试
     */
    private void tryLoad() {
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Sources are requested only while the container is visible; otherwise the check repeats
        // every 2 s until it is.
        if (ViewVisibility.isViewVisible(container)) {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            showNextOrRequest();
        } else {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            refreshHandler.sendEmptyMessageDelayed(MSG_LOAD, DELAY_MS);
        }
    }

    /**
     * 向各广告源发起请求
     */
    private void showNextOrRequest() {
        if (integrationManager != null && integrationManager.handlers != null) {
            // When a source is already ready, readiness is reported first, and then every source
            // is still asked to load again.
            if (integrationManager.getReadyHandler() != null) {
                notifyReady();
            }
            for (APADIntegrationHandler handler : integrationManager.handlers) {
                // A failure in one source is logged and does not stop the loop from requesting the
                // other sources.
                try {
                    loadHandler(handler);
                } catch (Throwable e) {
                    LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                }
            }
            onHandlersRequested();
        }
    }

    /**
     * 广告容器尺寸
     *
     * @param widthPixels  容器宽
     * @param heightPixels 容器高
     */
    private void setContainerSize(int widthPixels, int heightPixels) {
        containerWidth = widthPixels;
        containerHeight = heightPixels;
    }

    /**
     * 广告刷新间隔，默认并不开启广告刷新功能
     *
     * @param interval 刷新间隔时间，单位为秒
     */
    private void setRefreshInterval(int interval) {
        // Takes seconds and stores milliseconds; the long multiply keeps large values from
        // overflowing, so 30 becomes 30000. Any value of 0 or below leaves refresh off.
        refreshIntervalMs = interval * 1000L;
    }

    /**
     * 设置广告点击引导文案
     *
     * @param text 广告引导文案
     */
    private void setDeepLinkTips(String text) {
        deepLinkTips = text;
    }

    /**
     * 累计该广告源的次数并更新时间
     */
    private void recordImpression(APADIntegrationHandler handler) {
        // Records are keyed by the source's own placement id, not by the banner's id, so each
        // source is counted on its own.
        String placementId = handler.adConfig.placementId;
        if (impressions != null) {
            if (impressions.containsKey(placementId)) {
                ImpressionRecord record = impressions.get(placementId);
                record.recordShown();
            } else {
                // A new record starts with a count of 1 and the current time.
                impressions.put(placementId, ImpressionRecord.createNow());
            }
        }
    }

    /**
     * Returns true while a source has reached the limit and its window has not passed. For
     * example, with a limit of 3 and a window of 60000 ms, a third record 30 s ago blocks the
     * source; at 70 s the record is dropped and the source is allowed again.
     */
    private boolean isFrequencyCapped(String placementId) {
        if (impressions.containsKey(placementId)) {
            ImpressionRecord record = impressions.get(placementId);
            int count = record.getCount();
            long lastShownTime = record.getLastShownMillis();
            if (count >= getMaxImpressions()) {
                long window = getFrequencyWindowMs();
                // A window of 0 means a source at the limit stays blocked for as long as its
                // record exists.
                if (window == 0L) {
                    return true;
                }
                boolean overLimit = (System.currentTimeMillis() - lastShownTime) < window;
                if (!overLimit) {
                    LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    impressions.remove(placementId);
                }
                return overLimit;
            }
        }

        return false;
    }

    /**
     * Resets a source's count; onLoadSuccess calls it, so only consecutive recorded failures add
     * up.
     */
    private void removeImpression(APADIntegrationHandler handler) {
        impressions.remove(handler.adConfig.placementId);
    }

    @Override
    protected final void bindWrapAd(APADIntegrationHandler adCtrl, WrapADBase adWrap) {
        String realPid = adCtrl.adConfig.placementId;
        // Sources still in the PRESETTING state get no wrapper and are left unloaded.
        if (adCtrl.loadState == APADIntegrationHandler.APIntegrationLoadState.PRESETTING) {
            LogUtils.w(logTag, String.format(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), realPid));
            return;
        }
        // Blocked sources get no wrapper and no load attempt this round.
        if (isFrequencyCapped(realPid)) {
            LogUtils.w(logTag, String.format(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), realPid, getFrequencyWindowMs()));
            return;
        }
        AdBannerWrapBase wrap = (AdBannerWrapBase) adWrap;
        adCtrl.wrapAd = wrap;
        // Ad request size comes from the helper's pixel dimensions, truncated to int.
        ScreenSize size = new ScreenSize.ScreenSizeBuilder()
                .height((int) bannerHelper.containerHeight)
                .width((int) bannerHelper.containerWidth)
                .screenSize;
        wrap.setBannerHelper(bannerHelper);
        // Sends the containerWidth and containerHeight fields, which stay 0 unless
        // setContainerSize has assigned them.
        wrap.setBannerContainerWidthAndHeight(containerWidth, containerHeight);
        wrap.setDeepLinkTips(deepLinkTips);
        // Loading starts only from onConstructComplete, so the wrapper is fully built before
        // loadAd runs.
        wrap.constructObject(adCtrl, size, new AdBannerDelegate() {
            @Override
            public void onConstructComplete(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
                // 对象构建完成后开始加载
                wrap.loadAd();
            }

            @Override
            public void onFill(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
            }

            @Override
            public void onLoadFailed(APADIntegrationHandler adCtrl, String errorMessage) {
                LogUtils.e(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName(), errorMessage));
                // 开启刷新时记录该广告源的次数
                if (isRefreshEnabled()) {
                    recordImpression(adCtrl);
                }
            }

            @Override
            public void onLoadSuccess(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
                removeImpression(adCtrl);
            }

            @Override
            public void onExposure(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig));
                // Exposure is what reports presentation to the listener and to the base class.
                APAdBanner.this.onAdPresented();
            }

            @Override
            public void onClick(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
                LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        adCtrl.message);
                APAdBanner.this.onBannerClicked();
            }

            public void onAdRendered() {
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            public void onAdShown(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
            }

            public void onAdExposed(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
            }

            public void onAdCompleted(APADIntegrationHandler adCtrl) {
                LogUtils.i(logTag, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        adCtrl.adConfig.getName()));
            }

            @Override
            public void onExposureFailed(APADIntegrationHandler adCtrl, String errorMessage) {
            }
        });
    }

    /**
     * 广告加载失败，开启刷新时延迟重试
     *
     * @param errorCode 错误码，详情请参见对应定义
     */
    @Override
    protected final void onLoadFailed(int errorCode) {
        super.onLoadFailed(errorCode);
        if (listener != null) {
            // Failure is reported to the listener with the text that ErrorCodes gives for the
            // code.
            listener.onAdFailed(errorCode, ErrorCodes.getErrorMsg(errorCode));
        }
        if (isRefreshEnabled()) {
            // 加载失败，稍后重新加载
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + refreshIntervalMs / 2);
            // Retries after half the refresh interval, for example 15000 ms for a 30 s interval.
            refreshHandler.sendEmptyMessageDelayed(MSG_LOAD, refreshIntervalMs / 2);
        }
    }

    /**
     * 广告源加载完成后，检查是否需要刷新展示
     *
     * @param adCtrl Adapter controller
     */
    @Override
    protected final void onHandlerLoaded(APADIntegrationHandler adCtrl) {
        super.onHandlerLoaded(adCtrl);
        // Each source that finishes loading triggers a refresh check, so a ready ad can take the
        // slot as soon as it loads.
        checkRefresh();
    }

    /**
     * 检查是否需要刷新
     */
    private void checkRefresh() {
        if (currentHandler != null) {
            // When refresh is off, refreshIntervalMs is 0 and this test is always true, so any
            // newly loaded ad replaces the current one.
            boolean needRefresh = elapsedMillis.get() >= refreshIntervalMs;
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + needRefresh + StringDecoder.decode(new byte[]{}, new byte[]{}) + elapsedMillis
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    refreshIntervalMs);
            // 适合刷新
            if (needRefresh) {
                // Ends the running tick chain; showNextAd starts a new one after the switch, so
                // visible time counts from zero for the new ad.
                refreshHandler.removeMessages(MSG_TICK);
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                showNextAd();
            } else {
                // Waits for the remaining visible time, with 2 s as the minimum. For example, an
                // interval of 30000 with 24000 elapsed waits 6000 ms; with 29000 elapsed the
                // result of 1000 is raised to 2000.
                long time = Math.max(DELAY_MS, refreshIntervalMs - elapsedMillis.get());
                LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + time);
                refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, time);
            }
        } else {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // No ad is on screen yet, so the loaded one is shown without waiting.
            showNextAd();
        }
    }

    private void showNextAd() {
        // Does nothing until some source is ready; a later onHandlerLoaded calls back into this
        // path.
        APADIntegrationHandler adCtrl = integrationManager.getReadyHandler();
        if (adCtrl == null) {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adCtrl.adConfig);
        if (!ViewVisibility.isViewVisible(container)) {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A hidden container postpones the swap and retries every 2 s, keeping the current
            // view in place.
            refreshHandler.sendEmptyMessageDelayed(MSG_SHOW, DELAY_MS);
            return;
        }
        LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

        AdBannerWrapBase bannerAdWrap = (AdBannerWrapBase) adCtrl.wrapAd;
        View adView = bannerAdWrap.getView();
        if (adView != null) {
            // Clears the old view before adding the new one, so the container only ever holds one
            // ad view.
            container.removeAllViews();
            if (this.deepLinkTips != null) {
                this.deepLinkTips = deepLinkTips;
            }
            container.addView(adView);
            container.setBackgroundColor(Color.WHITE);
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) +
                    adCtrl.adConfig + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // 完成广告条横幅变换
            switchAd(adCtrl);
            if (isRefreshEnabled()) {
                // 存在刷新周期，在刷新周期期间，重启定时器监听
                refreshHandler.sendEmptyMessageDelayed(MSG_TICK, DELAY_MS);
                // Starts the next request halfway through the interval, so a new ad can be loaded
                // before the refresh is due.
                refreshHandler.sendEmptyMessageDelayed(MSG_LOAD, refreshIntervalMs / 2);
            }
        } else {
            LogUtils.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // 预加载未成功，开启广告请求
            showNextOrRequest();
        }
    }

    private void switchAd(APADIntegrationHandler next) {
        // 销毁之前的横幅
        destroyAd(currentHandler);

        // 计时器清零
        elapsedMillis.set(0);
        // Old wrapper is destroyed first, then visible time is reset, then the new source is
        // recorded as current and passed to the integration manager for this slot.
        requestId = UUID.randomUUID().toString();

        // 记录当前展示的广告源
        currentHandler = next;
        integrationManager.replaceHandler(currentHandler, slotId);
    }

    private boolean isRefreshEnabled() {
        return refreshIntervalMs > 0;
    }

    /**
     * 销毁广告实例
     *
     * @param adCtrl Adapter controller
     */
    private void destroyAd(APADIntegrationHandler adCtrl) {
        // Null is allowed, which covers the first switch, when no ad is shown yet.
        if (adCtrl != null) {
            try {
                adCtrl.wrapAd.destroy();
            } catch (Exception e) {
                // Failure to destroy the old wrapper is logged and handed to CoreUtils, so the
                // switch and destroy() still finish.
                LogUtils.w(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        e);
                CoreUtils.handleExceptions(e);
            }
        }
    }

    private void onAdPresented() {
        if (listener != null) {
            listener.onAdPresented();
        }
        notifyPresented();
    }

    @Override
    protected final void onLoadSuccess() {
        super.onLoadSuccess();
        if (listener != null) {
            listener.onAdShown();
        }
    }

    private void onBannerClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the shown ad is destroyed, then all pending messages are
        // removed so that no queued step runs later.
        super.destroy();

        if (currentHandler != null) {
            destroyAd(currentHandler);
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    private int getMaxImpressions() {
        try {
            // Reads the count limit from the strategy extras; a result of -1 or any exception
            // gives the default of 3.
            int result = MapUtils.getInt(integrationManager.strategy.extras,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return result == -1 ? DEFAULT_MAX_IMPRESSIONS : result;
        } catch (Exception ignored) {
            return DEFAULT_MAX_IMPRESSIONS;
        }
    }

    private long getFrequencyWindowMs() {
        try {
            // Reads the window in seconds and returns milliseconds, so 60 becomes 60000; a result
            // of -1 or any exception gives 0.
            int result = MapUtils.getInt(integrationManager.strategy.extras,
                    StringDecoder.decode(new byte[]{119, 73, 123, 70, 112, 90, 74, 90, 112, 92, 103,
                            81, 74, 75, 122, 71, 121, 76, 122, 95, 123}, new byte[]{}));
            return (result == -1 ? 0 : result) * 1000L;
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Banners appear through the container when an ad is ready, so there is no separate show call.
     */
    @Override
    public final void showAd() {
        // Banner NA
    }

    @Override
    public final boolean isReady() {
        // Banner NA
        return false;
    }

    // 记录某广告源的次数与最近一次记录时间
    final static class ImpressionRecord {
        /**
         * Count starts at 1 when the record is created, and lastShownMillis holds the time of the
         * latest record for the window check.
         */
        int count;
        long lastShownMillis;

        ImpressionRecord(long now) {
            count = 1;
            lastShownMillis = now;
        }

        private static ImpressionRecord createNow() {
            return new ImpressionRecord(System.currentTimeMillis());
        }

        private void recordShown() {
            count++;
            lastShownMillis = System.currentTimeMillis();
        }

        private int getCount() {
            return count;
        }

        private long getLastShownMillis() {
            return lastShownMillis;
        }
    }

    /**
     * Callbacks to the app: onAdFailed comes from onLoadFailed, onAdPresented from exposure,
     * onAdShown from onLoadSuccess, and onAdClicked from a click.
     */
    interface BannerListener {
        /**
         * 横幅广告失败
         */
        void onAdFailed(int errorCode, String errorMsg);

        /**
         * 横幅广告已展示
         */
        void onAdPresented();

        /**
         * 横幅广告展示
         */
        void onAdShown();

        /**
         * 横幅广告点击
         */
        void onAdClicked();
    }
}
