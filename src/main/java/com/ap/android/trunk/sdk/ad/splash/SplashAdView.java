/*
 * Builds a splash's root as a vertical layout whose content frame takes all the space left by an
 * optional bottom view. The content frame holds the network's splash container, the skip view and
 * any ad mark. The skip view can be replaced at any time; the replacement keeps its place, and its
 * clicks still go through one listener. updateTimeLeft writes the countdown onto the skip view
 * when it is a text view. Sizes, show time and bottom settings are stored here for other code to
 * read.
 */
package com.ap.android.trunk.sdk.ad.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.ad.api.splash.SplashShakeHint;
import com.ap.android.trunk.sdk.ad.bean.AdSize;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

/**
 * The splash's root view: the content (the network's splash container, the skip view with the time
 * left, the ad mark) above the media's optional bottom view.
 */
public class SplashAdView extends LinearLayout {
    /**
     * In seconds. showTime starts at this value until setShowTime changes it.
     */
    private static final int DEFAULT_SHOW_TIME = 5;

    public final FrameLayout contentLayout;
    private final FrameLayout splashContainer;
    private View skipView;
    private OnClickListener skipListener;
    public View bottomLayoutView;
    public boolean hasBottomLayout;
    public int bottomLayoutHeight;
    public float containerWidth;
    public float containerHeight;
    private int showTime = DEFAULT_SHOW_TIME;

    public SplashAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentLayout = new FrameLayout(context);
        // A height of 0 with weight 1 makes the content frame take whatever height the bottom view
        // leaves.
        addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        splashContainer = new FrameLayout(context);
        contentLayout.addView(splashContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView defaultSkip = new TextView(context);
        defaultSkip.setTextColor(Color.WHITE);
        defaultSkip.setBackgroundColor(Color.parseColor("#66000000"));
        defaultSkip.setGravity(Gravity.CENTER);
        int padding = AdLayoutUtils.dpToPx(context, 6);
        // Uses 6 dp of vertical and 12 dp of horizontal padding; the same 6 dp times three gives
        // the 18 dp top and right margins below.
        defaultSkip.setPadding(padding * 2, padding, padding * 2, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = padding * 3;
        params.rightMargin = padding * 3;
        // The params are applied after setSkipView because the first skip view has no old params
        // to copy and is added with defaults.
        setSkipView(defaultSkip);
        skipView.setLayoutParams(params);
    }

    /**
     * Shows the shake hint of a splash that answers to shaking.
     */
    public static void startSplash(SplashShakeHint hint, AdSize adSize, boolean showText, int circleSize) {
        if (hint != null) {
            hint.startShake(adSize, showText, circleSize);
        }
    }

    public static void stopSplash(SplashShakeHint hint) {
        if (hint != null) {
            hint.stopShake();
        }
    }

    public void setSplashBackgroundColor(Bitmap bitmap) {
        contentLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void setSplashBackgroundColor(int color) {
        contentLayout.setBackgroundColor(color);
    }

    public void setSkipView(View view) {
        // The old skip view's params are taken before it is removed and reused for the new one, so
        // a replacement keeps its position.
        ViewGroup.LayoutParams params = skipView != null ? skipView.getLayoutParams() : null;
        CoreUtils.removeSelfFromParent(skipView);
        skipView = view;
        // The click reads skipListener at click time, so setOnSkipClickListener works whether it
        // is called before or after the views are swapped.
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipListener != null) {
                    skipListener.onClick(v);
                }
            }
        });
        if (params != null) {
            contentLayout.addView(skipView, params);
        } else {
            contentLayout.addView(skipView);
        }
    }

    public void setSkipViewPosition(FrameLayout.LayoutParams params) {
        skipView.setLayoutParams(params);
    }

    public void setOnSkipClickListener(OnClickListener listener) {
        this.skipListener = listener;
    }

    /**
     * Shows the seconds left on the default skip view.
     */
    public void updateTimeLeft(long millisLeft) {
        // Rounds up to whole seconds: 4001 ms shows 5, 4000 ms shows 4, 1 ms shows 1 and 0 ms
        // shows 0. A skip view that is not a TextView is left untouched.
        if (skipView instanceof TextView) {
            ((TextView) skipView).setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + (millisLeft + 999) / 1000);
        }
    }

    public void setShowTime(int seconds) {
        this.showTime = seconds;
    }

    public int getShowTime() {
        return showTime;
    }

    public float getContainerWidth() {
        return containerWidth;
    }

    public float getContainerHeight() {
        return containerHeight;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    public void addAdMarkView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
        // Views added later draw over earlier ones, so the skip view is raised again to stay
        // visible and tappable.
        skipView.bringToFront();
    }
}
