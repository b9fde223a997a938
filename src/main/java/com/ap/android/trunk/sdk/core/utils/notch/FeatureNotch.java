/*
 * Detects a notch by asking the package manager whether the device declares a particular system
 * feature, and returns the status bar height as the notch height when it does. Entering full
 * screen adds the shared notch flags on such devices. The compat entry reuses the normal entry,
 * and update and exit defer to the base class.
 */
package com.ap.android.trunk.sdk.core.utils.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.ap.android.trunk.sdk.core.utils.display.base.BaseNotch;
import com.ap.android.trunk.sdk.core.utils.display.base.NotchCallback;

import com.ap.android.trunk.sdk.StringDecoder;

public class FeatureNotch extends BaseNotch {
    private static final String EMPTY = "";
    @Override
    public final boolean hasNotch(Window window) {
        // A null window means no notch, which also keeps getNotchHeight from dereferencing it.
        if (window == null) {
            return false;
        }
        Context context = window.getContext();
        return context.getPackageManager().hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public final int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        // The feature check gives no size, so the status bar height is returned as the notch
        // height.
        return NotchUtils.getStatusBarHeight(window.getContext());
    }

    @Override
    public final void enterFullScreen(Activity activity, NotchCallback callback) {
        super.enterFullScreen(activity, callback);
        if (hasNotch(activity.getWindow())) {
            NotchUtils.applyNotchFlags(activity.getWindow());
        }
    }

    @Override
    public final void enterFullScreenCompat(Activity activity, NotchCallback callback) {
        // Delegates to enterFullScreen rather than to the base compat method, so both entry paths
        // behave the same.
        enterFullScreen(activity, callback);
    }

    @Override
    public final void updateFullScreen(Activity activity, NotchCallback callback) {
        super.updateFullScreen(activity, callback);
    }

    @Override
    public final void exitFullScreen(Activity activity, NotchCallback callback) {
        super.exitFullScreen(activity, callback);
    }
}
