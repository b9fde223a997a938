/*
 * Shows the image clipped to a rounded rectangle or a circle by masking it. When layout changes,
 * it builds a RoundRectShape from the corner radius and paints it into an ARGB bitmap the size of
 * the view. In circle mode the radius is half the smaller side. onDraw draws the image into a
 * separate layer and then draws that mask with DST_IN, so only pixels under the shape remain.
 * setShapeMode and setCornerRadius mark the layout dirty and request a new layout, which rebuilds
 * both. The mask is recycled on detach and recreated on the next draw.
 */
package com.ap.android.trunk.sdk.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Arrays;

/**
 * 圆角ImageView
 */
public class RoundImageView extends ImageView {

    private Paint imagePaint; // 图片画笔

    private Paint clearPaint;

    public static final int MODE_ROUND_RECT = 1; // 圆角形

    public static final int MODE_CIRCLE = 1 << 1; // 圆形

    /**
     * Any value other than the two mode constants leaves the image unmasked in onDraw.
     */
    private int shapeMode = MODE_ROUND_RECT;

    /**
     * In circle mode each layout overwrites this with half the smaller side.
     */
    private float cornerRadius = 0.0f; // 圆角半径

    private Bitmap maskBitmap; // 遮罩图

    private Shape shape;

    /**
     * Set by updateShape so the next onLayout rebuilds shape and mask even when the bounds did not
     * change.
     */
    private boolean layoutDirty;

    private PorterDuffXfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private PorterDuffXfermode dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public RoundImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The view draws into its own hardware layer, so the transfer modes act on this view's pixels.
     */
    private void initPaints() {
        // OFF SCREEN 离屏缓冲
        setLayerType(LAYER_TYPE_HARDWARE, null);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setFilterBitmap(true);
        imagePaint.setColor(Color.BLACK);
        // DST_IN keeps the already drawn image only where the mask is opaque, weighted by the
        // mask's alpha.
        imagePaint.setXfermode(dstInXfermode);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setFilterBitmap(true);
        clearPaint.setColor(Color.BLACK);
        clearPaint.setXfermode(dstOutXfermode);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed || layoutDirty) {
            layoutDirty = false;

            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            if (shapeMode == MODE_CIRCLE) {
                // Example: a 200x120 view in circle mode gets radius 60.
                cornerRadius = Math.min(w, h) / 2.0f;
            }
            // 将圆角半径应用到各个角上
            // [0]：左上角的x轴半径，[1]：左上角的y轴半径，[2]：右上角的x轴半径，[3]：右上角的y轴半径

            // [4]：右下角的x轴半径，[5]：右下角的y轴半径，[6]：左下角的x轴半径，[7]：左下角的y轴半径
            if (shape == null || cornerRadius != 0.0f) {
                // A shape is built when none exists or the radius is non-zero. With radius 0 an
                // existing shape is kept and only resized.
                float[] cornerRadii = new float[8];
                Arrays.fill(cornerRadii, cornerRadius);
                shape = new RoundRectShape(cornerRadii, null, null);
            }

            shape.resize(w, h);

            createMask();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything up to restoreToCount lands in one layer, so the mask cuts only the image
        // drawn just before it.
        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);

        try {
            // Errors from the ImageView drawing are swallowed so the mask step and the layer
            // restore still run.
            super.onDraw(canvas);
        } catch (Throwable e) {
        }

        switch (shapeMode) {
            case MODE_ROUND_RECT:
            case MODE_CIRCLE:
                // Rebuilt lazily here, for example after a detach recycled the mask and the view
                // was attached again.
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    createMask();
                }

                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    canvas.drawBitmap(maskBitmap, 0, 0, imagePaint);
                }
                break;
            default:
                break;
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap(maskBitmap);
    }

    private static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Gives no mask when there is no shape or the view has no size yet. Otherwise it replaces the
     * old bitmap with one of the view's size that holds the shape in opaque red; only that alpha
     * matters to DST_IN.
     */
    private void createMask() {
        if (shape == null) {
            return;
        }

        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        if (w == 0 || h == 0) {
            return;
        }

        recycleBitmap(maskBitmap);
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0xFFFF0000);
        shape.draw(canvas, maskPaint);
    }

    private void updateShape(final int newShapeMode, final float newCornerRadius) {
        // Unchanged values do nothing, so no layout pass is requested.
        if (shapeMode != newShapeMode || cornerRadius != newCornerRadius) {
            layoutDirty = true;
            shapeMode = newShapeMode;
            cornerRadius = newCornerRadius;

            // Clearing the shape makes onLayout build a fresh RoundRectShape, even when the new
            // radius is 0.
            shape = null;
            requestLayout();
        }
    }

    public void setShapeMode(final int shapeMode) {
        updateShape(shapeMode, cornerRadius);
    }

    public void setCornerRadius(final float radius) {
        updateShape(shapeMode, radius);
    }
}
