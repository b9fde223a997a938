package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view is shown on screen, wholly or in part.
 */
public final class ViewVisibility {

    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getWindowVisibility() == View.VISIBLE
                && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * @param percent the share of the view's area that must be on screen
     */
    public static boolean isViewVisibleAtPercent(View view, int percent) {
        if (!isViewVisible(view)) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        long visibleArea = (long) rect.width() * rect.height();
        long area = (long) view.getWidth() * view.getHeight();
        return visibleArea * 100 >= area * percent;
    }
}
