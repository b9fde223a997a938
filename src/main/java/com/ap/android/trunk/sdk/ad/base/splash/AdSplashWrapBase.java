/*
 * Base for splash network wrappers. It holds the SplashAdView root, whose skip button ends the
 * splash, and a deep-link tips bar made on demand inside the root's content layout. It also runs a
 * CountTimer countdown whose ticks update the root and the listener and whose end closes the ad.
 * Skipping, completing and destroying each cancel the countdown first. Exposure and render reports
 * are extended with the splash listener's present and render callbacks.
 */
package com.ap.android.trunk.sdk.ad.base.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.base.WrapADBase;
import com.ap.android.trunk.sdk.ad.splash.SplashAdView;
import com.ap.android.trunk.sdk.ad.utils.CountTimer;

/**
 * The wrap class for splash ads: the splash's root view, its countdown and the splash callbacks.
 */
public abstract class AdSplashWrapBase extends WrapADBase<SplashHandlerListener> {

    /**
     * Set through setSplashRootView; getAdContainerView and getDeepLinkView need it to be
     * non-null.
     */
    private SplashAdView splashRootView;
    private CountTimer countTimer;
    /**
     * True only between pauseTimer and the next resumeTimer or startTimer.
     */
    private boolean paused;
    private TextView deepLinkView;

    public void setSplashRootView(SplashAdView rootView) {
        this.splashRootView = rootView;
        // A null root clears the field and installs no skip handler.
        if (rootView != null) {
            rootView.setOnSkipClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSplashTickSkip();
                }
            });
        }
    }

    public SplashAdView getSplashRootView() {
        return splashRootView;
    }

    /**
     * The container the network's splash goes in.
     */
    public ViewGroup getAdContainerView() {
        return splashRootView.getSplashContainer();
    }

    /**
     * The bar that shows the deep link tips, made on first use.
     */
    public View getDeepLinkView() {
        // Created once, full width, and added at the bottom of the root's content layout; later
        // calls return the same view.
        if (deepLinkView == null) {
            deepLinkView = new TextView(getContext());
            deepLinkView.setTextColor(Color.WHITE);
            deepLinkView.setGravity(Gravity.CENTER);
            deepLinkView.setText(deepLinkTips);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            splashRootView.contentLayout.addView(deepLinkView, params);
        }
        return deepLinkView;
    }

    /**
     * Shows the deep link tips on the splash (at its top or its bottom) for {@code seconds}.
     */
    public void showDeepLinkTipsView(Context context, boolean onTop, int seconds, String tips) {
        final TextView view = (TextView) getDeepLinkView();
        view.setText(tips);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = onTop ? Gravity.TOP : Gravity.BOTTOM;
        view.setVisibility(View.VISIBLE);
        // Zero or negative seconds leave the tips showing. Otherwise they hide after seconds times
        // 1000 ms, computed as a long, so 3 gives 3000 ms.
        if (seconds > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, seconds * 1000L);
        }
    }

    public View getSplashView() {
        try {
            // The render start time is stamped before the subclass builds its view; a failure is
            // printed and yields null.
            mRenderStartTime = System.currentTimeMillis();
            return getAdView();
        } catch (Exception e) {
            printStackTrace(e);
            return null;
        }
    }

    protected abstract View getAdView() throws Exception;

    public String getSplashLargeImageUrl() {
        return "";
    }

    public ClickInfo getViewInfo() {
        return getViewInfo(splashRootView);
    }

    // region countdown

    public void startTimer() {
        // Without a root view the countdown falls back to 5 seconds, which gives 5000 ms.
        int seconds = splashRootView != null ? splashRootView.getShowTime() : 5;
        countTimer = new CountTimer(seconds * 1000L, new CountTimer.Listener() {
            @Override
            public void onTick(long millisLeft) {
                if (splashRootView != null) {
                    splashRootView.updateTimeLeft(millisLeft);
                }
                if (getListener() != null) {
                    getListener().onPresentTimeLeft(millisLeft);
                }
            }

            @Override
            public void onFinish() {
                onSplashTickComplete();
            }
        });
        // Reset so a new countdown never starts in the paused state.
        paused = false;
        countTimer.start();
    }

    public void pauseTimer() {
        if (countTimer != null) {
            countTimer.pause();
            paused = true;
        }
    }

    public void resumeTimer() {
        // Resume acts only after a pause, so a stray resume cannot restart a cancelled countdown
        // or touch a running one.
        if (countTimer != null && paused) {
            paused = false;
            countTimer.resume();
        }
    }

    public boolean isPause() {
        return paused;
    }

    private void stopTimer() {
        if (countTimer != null) {
            // Nulling the timer turns later pause and resume calls into no-ops.
            countTimer.cancel();
            countTimer = null;
        }
    }

    /**
     * The user skipped the splash; the wrapper closes it.
     */
    public void onSplashTickSkip() {
        // Skip only stops the countdown and reports it with the root's view info; it neither calls
        // the listener nor closes the ad here.
        stopTimer();
        reportAdSkip(getViewInfo());
    }

    /**
     * The splash's time is over: it closes.
     */
    public void onSplashTickComplete() {
        // A finished countdown tells the listener onComplete, then closes the ad with no click
        // info.
        stopTimer();
        if (getListener() != null) {
            getListener().onComplete();
        }
        callbackAdClose(null);
    }

    // endregion

    public void callbackAdExposure(ClickInfo clickInfo, boolean presented) {
        // The base exposure always runs; onPresentSuccess follows only when presented is true.
        callbackAdExposure(clickInfo);
        if (presented && getListener() != null) {
            getListener().onPresentSuccess(getIntegrationHandler());
        }
    }

    @Override
    public void reportAdRender(ClickInfo clickInfo) {
        // The base report runs before the listener hears of the render.
        super.reportAdRender(clickInfo);
        if (getListener() != null) {
            getListener().onRenderSuccess(getIntegrationHandler());
        }
    }

    @Override
    protected void onDestroy() throws Exception {
        // The countdown is cancelled before the base teardown runs.
        stopTimer();
        super.onDestroy();
    }
}
