/*
 * Draws starNum stars in a row, each in a square as tall as the view and spaced by starMargin.
 * Each star is painted grey first, then painted again in the foreground color, clipped to the
 * rated share of it. Every setter stores its value and invalidates, so the next onDraw uses it.
 */
package com.ap.android.trunk.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of stars, filled up to the rating (halves included).
 */
public class ADRatingStarView extends View {
    private int starNum = 5;
    private float rating;
    private int starMargin;
    private int foregroundColor = Color.YELLOW;
    private final int backgroundColor = Color.LTGRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The five-pointed star the view draws.
     */
    public static final class StarShape {
        private static final float WIDTH_RATIO = 1.051f;

        public static float widthForHeight(float height) {
            return height * WIDTH_RATIO;
        }

        /**
         * Builds a ten-point closed path centred in the square that starts at left: even points
         * lie on the outer radius (half the size), odd ones on 0.382 of it. The points are 36
         * degrees apart, starting straight up at -90 degrees.
         */
        static Path build(float left, float size) {
            Path path = new Path();
            float cx = left + size / 2f;
            float cy = size / 2f;
            float outer = size / 2f;
            float inner = outer * 0.382f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = (float) (cx + r * Math.cos(angle));
                float y = (float) (cy + r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            return path;
        }
    }

    public ADRatingStarView(Context context) {
        super(context);
    }

    public ADRatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
        invalidate();
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public void setStarMargin(int starMargin) {
        this.starMargin = starMargin;
        invalidate();
    }

    public void setStarForegroundColor(int color) {
        this.foregroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight();
        for (int i = 0; i < starNum; i++) {
            // Stars step by their height plus the margin; with height 40 and margin 8 they start
            // at x = 0, 48, 96 and so on.
            float left = i * (size + starMargin);
            Path path = StarShape.build(left, size);
            paint.setColor(backgroundColor);
            canvas.drawPath(path, paint);
            // The share of this star to fill, clamped to 0..1: rating 3.5 fills stars 0 to 2
            // fully, fills star 3 half, and leaves star 4 grey.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                // The clip keeps only the left fill share of the square, and save/restore stops it
                // from clipping the next star.
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, size);
                paint.setColor(foregroundColor);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
