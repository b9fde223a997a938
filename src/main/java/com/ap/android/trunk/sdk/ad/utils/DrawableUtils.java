package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables made in code for the SDK's own screens.
 */
public final class DrawableUtils {

    /**
     * A rounded button background that darkens while pressed and greys out when disabled.
     */
    public static Drawable createButtonBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, rounded(Color.LTGRAY));
        drawable.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.rgb(0x1e, 0x6f, 0xd9)));
        drawable.addState(new int[]{}, rounded(Color.rgb(0x2f, 0x86, 0xf6)));
        return drawable;
    }

    private static Drawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(12f);
        return shape;
    }
}
