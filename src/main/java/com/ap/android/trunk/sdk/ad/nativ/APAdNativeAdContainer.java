/*
 * A FrameLayout for native ads that catches and drops any exception thrown while window focus or
 * visibility changes are sent to its children, so the exception does not reach the caller.
 */
package com.ap.android.trunk.sdk.ad.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class APAdNativeAdContainer extends FrameLayout {
    public APAdNativeAdContainer(final Context context) {
        super(context);
    }
    
    public APAdNativeAdContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public APAdNativeAdContainer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public final void dispatchWindowFocusChanged(final boolean hasWindowFocus) {
        // If one child throws, the children after it in the dispatch may not receive the change.
        try {
            super.dispatchWindowFocusChanged(hasWindowFocus);
        }
        catch (Exception ex) {}
    }
    
    @Override
    protected final void dispatchVisibilityChanged(final View view, final int visibility) {
        try {
            super.dispatchVisibilityChanged(view, visibility);
        }
        catch (Exception ex) {}
    }
}
