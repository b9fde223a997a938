/*
 * Serves devices treated as having no notch: detection reports false with zero height, and
 * entering or exiting full screen does only the base-class work.
 */
package com.ap.android.trunk.sdk.core.utils.notch;

import android.app.Activity;
import android.view.Window;

import com.ap.android.trunk.sdk.core.utils.display.base.BaseNotch;
import com.ap.android.trunk.sdk.core.utils.display.base.NotchCallback;

public final class NoCutoutNotch extends BaseNotch {

    @Override
    public final boolean hasNotch(Window window) {
        // The result never changes, so callers that check hasNotch skip every notch-specific step.
        return false;
    }

    @Override
    public final int getNotchHeight(Window window) {
        return 0;
    }

    @Override
    public final void enterFullScreen(Activity activity, NotchCallback callback) {
        super.enterFullScreen(activity, callback);
    }

    @Override
    public final void exitFullScreen(Activity activity, NotchCallback callback) {
        super.exitFullScreen(activity, callback);
    }
}
