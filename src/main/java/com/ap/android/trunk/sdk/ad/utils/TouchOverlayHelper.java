package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class TouchOverlayHelper {

    public static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public float scaleX = 1f, scaleY = 1f;

    public Context context;

    public int lastX = 0, lastY = 0;

    public TouchOverlayHelper(Context context) {
        this.context = context;
    }

    /**
     * @param scaleX : horizontal scale of the overlay
     * @param scaleY : vertical scale of the overlay
     */
    private void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * @param parentView : view whose size the overlay takes
     * @param offset     : position of the overlay
     * @param callback   : callback to process touch event
     * @return android view ready to response touch event, scaled and offset set
     */
    private ViewGroup createOverlay(ViewGroup parentView, Point offset, final TouchCallback callback) {
        ViewGroup overlay = new FrameLayout(context);

        overlay.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        overlay.setLayoutParams(new ViewGroup.LayoutParams(parentView.getWidth(), parentView.getHeight()));

        lastX = offset.x;
        lastY = offset.y;
        setViewPosition(overlay, offset.x, offset.y);
        overlay.setScaleX(scaleX);
        overlay.setScaleY(scaleY);

        overlay.setOnTouchListener(new OverlayTouchListener(this, callback));
        return overlay;
    }

    /**
     * Hands the overlay's first touch to its callback and takes every touch.
     */
    public static final class OverlayTouchListener implements View.OnTouchListener {
        private final TouchOverlayHelper helper;
        private final TouchCallback callback;

        public OverlayTouchListener(TouchOverlayHelper helper, TouchCallback callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                LogUtils.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));

                callback.onTouchEvent(motionEvent);
            }
            return true;
        }
    }

    public interface TouchCallback {
        /**
         * touch event
         */
        void onTouchEvent(MotionEvent motionEvent);
    }

    /**
     * @param parentView : view whose size and visible position the overlay takes
     * @param callback   : callback to decide whether to intercept touch event
     * @return android view ready to response touch event, scaled and offset set
     */
    private ViewGroup createInterceptOverlay(ViewGroup parentView, final TouchInterceptor callback) {
        if (parentView == null) return null;

        Point offset = new Point();
        Rect rect = new Rect();
        parentView.getGlobalVisibleRect(rect, offset);

        ViewGroup overlay = new FrameLayout(context);
        overlay.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        overlay.setLayoutParams(new ViewGroup.LayoutParams(parentView.getWidth(), parentView.getHeight()));
        overlay.setTag(tag);
        lastX = offset.x;
        lastY = offset.y;
        setViewPosition(overlay, offset.x, offset.y);
        overlay.setScaleX(scaleX);
        overlay.setScaleY(scaleY);

        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return callback.onInterceptTouch(event);
            }
        });
        return overlay;
    }

    /**
     * @return the lastX
     */
    private int getLastX() {
        return lastX;
    }

    /**
     * @return the lastY
     */
    private int getLastY() {
        return lastY;
    }

    /**
     * 回调接口，自定义控制逻辑
     */
    public interface TouchInterceptor {
        /**
         * intercept touch event
         */
        boolean onInterceptTouch(MotionEvent motionEvent);
    }

    public static void setViewPosition(View view, int left, int top) {
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        marginParams.setMargins(left, top, left + marginParams.width, top + marginParams.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
        view.setLayoutParams(layoutParams);
    }
}
