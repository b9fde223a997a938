/*
 * A FrameLayout overlay that takes a container's width and height and records the container's
 * global top-left offset in anchorPoint. setPosition moves it by rebuilding its layout params with
 * margins, and setZoom scales it. getPointX and getPointY return the last position passed to
 * setPosition, which stays 0,0 until it is first called.
 */
package com.ap.android.trunk.sdk.ad.utils.adcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class AnchorOverlayView extends FrameLayout {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public final Point anchorPoint = new Point();

    private int pointX, pointY;

    public AnchorOverlayView(Context context, ViewGroup container) {
        super(context);

        setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // With a null container no layout params are set, and setPosition then fails because it
        // copies the current params.
        if (container != null) {
            // getGlobalVisibleRect writes the container's offset in window coordinates into
            // anchorPoint; the Rect is discarded.
            container.getGlobalVisibleRect(new Rect(), anchorPoint);
            LogUtils.d(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), container,
                    container.getHeight(), container.getWidth(), anchorPoint.x, anchorPoint.y));
            setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
        }
    }

    private void fitToGroup(ViewGroup group) {
        // The background is reset even when group is null, so only the size and anchor depend on
        // the group.
        setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        if (group == null) {
            return;
        }
        group.getGlobalVisibleRect(new Rect(), anchorPoint);
        LogUtils.d(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), group, group.getHeight(), group.getWidth(), anchorPoint.x, anchorPoint.y));
        setLayoutParams(new ViewGroup.LayoutParams(group.getWidth(), group.getHeight()));
    }

    private void moveToAnchor() {
        // Places the overlay at the container's recorded global offset, which matches the
        // container only if the parent's origin matches the window's.
        setPosition(anchorPoint.x, anchorPoint.y);
    }

    public final void setZoom(float zoom) {
        // Both axes use the same factor around the view's pivot, which is its center by default.
        setScaleX(zoom);
        setScaleY(zoom);
    }

    public final void setPosition(int x, int y) {
        pointX = x;
        pointY = y;

        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(getLayoutParams());
        // Right and bottom margins are the far edges of the overlay. For example, x=10, y=20 with
        // width 300 and height 200 gives margins 10, 20, 310, 220.
        marginParams.setMargins(x, y, x + marginParams.width, y + marginParams.height);
        // Building FrameLayout.LayoutParams from the margin params keeps the width, height and
        // margins, with the default gravity.
        setLayoutParams(new FrameLayout.LayoutParams(marginParams));
    }

    public final int getPointX() {
        return pointX;
    }

    public final int getPointY() {
        return pointY;
    }
}
