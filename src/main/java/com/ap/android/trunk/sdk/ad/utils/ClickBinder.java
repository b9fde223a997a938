/*
 * Records where a touch on an ad image went down and came up, and the view's size at release, then
 * hands that ClickInfo to the listener given at construction. Binding replaces any touch listener
 * already on the view. Every branch returns true, so this listener consumes each touch event it
 * gets.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.api.ClickInfo;

/**
 * Binds a click listener to a view of an ad placement: the touch's down and up points and the view's
 * size go to the listener as a {@link ClickInfo}.
 */
public final class ClickBinder {

    public interface ClickListener {
        void onClick(ClickInfo clickInfo);
    }

    public final String placementId;
    public final String slotId;
    private final ClickListener listener;

    public ClickBinder(String placementId, String slotId, ClickListener listener) {
        this.placementId = placementId;
        this.slotId = slotId;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindClickListener(ImageView view) {
        if (view == null) {
            return;
        }
        // One ClickInfo is made per bound view and overwritten on each gesture, so the listener
        // gets the same instance every time; getX/getY give coordinates relative to the view.
        final ClickInfo clickInfo = new ClickInfo();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        clickInfo.downX = (int) event.getX();
                        clickInfo.downY = (int) event.getY();
                        // Returning true for the down event keeps the later events of the gesture,
                        // the up included, coming to this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        clickInfo.upX = (int) event.getX();
                        clickInfo.upY = (int) event.getY();
                        clickInfo.width = v.getWidth();
                        clickInfo.height = v.getHeight();
                        if (listener != null) {
                            listener.onClick(clickInfo);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }
}
