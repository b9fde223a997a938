/*
 * Draws outlined text by pairing this text view with an inner TextView whose paint strokes the
 * glyph edges. The inner view is never attached. The overridden setters for size, spacing, width,
 * gravity, padding and layout params copy their values to it. Measure and layout are passed on as
 * well, so both views place the text alike. onDraw paints the inner outline first and the normal
 * text over it. Text has to go through setStrokedText for both views to hold it.
 */
package com.ap.android.trunk.sdk.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带轮廓的text view
 */
public final class StrokeTextView extends AppCompatTextView {

    /**
     * Has no parent; it is measured, laid out and drawn only from this view's callbacks.
     */
    private TextView strokeView;
    private int textColor = 0xFF000000;
    private int strokeWidth = 1;
    /**
     * The inner view's own paint, so stroke settings made here change how that view draws.
     */
    TextPaint textPaint;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        strokeView.setTextColor(textColor);
        strokeView.setGravity(getGravity());

        textPaint = strokeView.getPaint();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
    }


    /**
     * Changes only the outline colour; the stroke width stays 1 pixel.
     */
    public final void setStroke(int strokeColor) {
        textPaint.setStrokeWidth(1);
        strokeView.setTextColor(strokeColor);
    }

    @Override
    public final void setLineSpacing(float lineSpace, float lineMulti) {
        super.setLineSpacing(lineSpace, lineMulti);
        strokeView.setLineSpacing(lineSpace, lineMulti);
    }

    @Override
    public final void setMaxWidth(int maxPixels) {
        super.setMaxWidth(maxPixels);
        strokeView.setMaxWidth(maxPixels);
    }

    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    public final void setGravity(int gravity) {
        super.setGravity(gravity);
        strokeView.setGravity(gravity);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        strokeView.setPadding(left, top, right, bottom);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The same measure specs keep the inner view's size in step with this one.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        strokeView.setTextSize(unit, size);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    public final void setStrokedText(CharSequence text) {
        setText(text);
        // Only the plain string is copied, so spans in the text do not reach the outline.
        strokeView.setText(getText().toString());
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Outline first, fill second: the regular text covers the inner part of each stroke,
        // leaving a rim around the glyphs.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
