/*
 * Builds a white FrameLayout of the given width and height that holds a native ad's icon, title,
 * rating bar, image card, description and, when the ad has action text, an action button. The
 * child views come from SplashViewFactory and are placed top to bottom at fixed offsets. The same
 * showButton flag is passed to each of them.
 */
package com.ap.android.trunk.sdk.ad.api.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.nativ.NativeAdInfo;
import com.ap.android.trunk.sdk.ad.splash.SplashAdView;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;

/**
 * Lays a native ad out as a splash of the given size: its image as a card, its title, rating,
 * description and action button, made by {@link SplashViewFactory}.
 */
public final class SplashAssistant {
    private final Context context;
    private final NativeAdInfo adInfo;
    private final SplashAdView rootView;
    private final int width;
    private final int height;

    public SplashAssistant(Context context, NativeAdInfo adInfo, SplashAdView rootView, int width, int height) {
        this.context = context;
        this.adInfo = adInfo;
        this.rootView = rootView;
        this.width = width;
        this.height = height;
    }

    public View createView() throws Exception {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        layout.setBackgroundColor(Color.WHITE);
        // The button exists only for non-null, non-empty action text.
        boolean showButton = adInfo.actionText != null && adInfo.actionText.length() > 0;
        // The icon is optional: when present it is a 60dp square, centred, 20dp from the top.
        if (adInfo.icon != null) {
            ImageView iconView = new ImageView(context);
            int size = AdLayoutUtils.dpToPx(context, 60);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
            params.topMargin = AdLayoutUtils.dpToPx(context, 20);
            iconView.setImageBitmap(adInfo.icon);
            layout.addView(iconView, params);
        }
        TextView titleView = SplashViewFactory.createTitleView(context, showButton);
        titleView.setText(adInfo.title);
        layout.addView(titleView);
        layout.addView(SplashViewFactory.createRatingBar(context, adInfo.rating, AdLayoutUtils.dpToPx(context, 130), showButton));
        // Vertical position of the description: it starts at 158dp and, when there is an image,
        // grows by the width times 0.57798165, cut to an int. A 1080 px wide splash adds 624 px,
        // so the description sits at 158dp plus 624 px; without an image it sits at 158dp.
        int cardTop = AdLayoutUtils.dpToPx(context, 158);
        if (adInfo.image != null) {
            layout.addView(SplashViewFactory.createCardLayout(context, width, adInfo.image, showButton));
            cardTop += (int) (width * 0.57798165f);
        }
        layout.addView(SplashViewFactory.createDescription(context, adInfo.description, cardTop, showButton));
        if (showButton) {
            // The button goes 70dp below the description's top.
            TextView actionView = SplashViewFactory.createActionButton(context, cardTop + AdLayoutUtils.dpToPx(context, 70), true, true);
            actionView.setText(adInfo.actionText);
            layout.addView(actionView);
        }
        return layout;
    }
}
