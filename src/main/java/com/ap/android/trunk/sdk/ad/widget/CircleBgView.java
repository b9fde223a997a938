/*
 * Fills one black circle at alpha 0x66, with its centre and radius in the view's own pixel
 * coordinates. Each setter triggers a redraw, and with the default radius of 0 nothing shows.
 */
package com.ap.android.trunk.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A translucent circle drawn behind an icon.
 */
public class CircleBgView extends View {
    private int positionX;
    private int positionY;
    private int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBgView(Context context) {
        super(context);
        paint.setColor(Color.argb(0x66, 0, 0, 0));
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
        invalidate();
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(positionX, positionY, radius, paint);
    }
}
