/*
 * Handles notches reported through the platform DisplayCutout API on the window's root insets. A
 * notch counts as present when the insets carry a cutout with a bounding-rect list, and its height
 * is the cutout's top safe inset. Entering full screen lays the window out into the short-edge
 * cutout area and then applies the shared notch flags. Exiting sets the same short-edge mode but
 * does not call applyNotchFlags.
 */
package com.ap.android.trunk.sdk.core.utils.notch;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.core.utils.display.base.BaseNotch;
import com.ap.android.trunk.sdk.core.utils.display.base.NotchCallback;

public final class CutoutHideStatusNotch extends BaseNotch {

    @Override
    public final boolean hasNotch(Window window) {
        View decorView = window.getDecorView();
        WindowInsets windowInsets =
                decorView.getRootWindowInsets();
        // getRootWindowInsets() is null until the decor view is attached, so a call made before
        // the window is shown reports no notch.
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null || cutout.getBoundingRects() == null) {
            return false;
        }
        return true;
    }

    @Override
    public final int getNotchHeight(Window window) {
        View decorView = window.getDecorView();
        WindowInsets windowInsets =
                decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null || cutout.getBoundingRects() == null) {
            return 0;
        }
        // Only the top inset is used. A cutout with top inset 80 gives 80, while a cutout on a
        // side edge with top inset 0 gives 0.
        return cutout.getSafeInsetTop();
    }

    @Override
    public final void enterFullScreen(Activity activity, NotchCallback callback) {
        super.enterFullScreen(activity, callback);
        // The base full-screen setup runs on every device, but the cutout mode and flags change
        // only when a cutout was found.
        if (!hasNotch(activity.getWindow())) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
        NotchUtils.applyNotchFlags(activity.getWindow());
    }

    @Override
    public final void exitFullScreen(Activity activity, NotchCallback callback) {
        super.exitFullScreen(activity, callback);
        // Exit skips the hasNotch check, so short-edge mode is set even on windows without a
        // cutout.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
