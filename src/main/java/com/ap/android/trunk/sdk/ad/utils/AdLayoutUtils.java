/*
 * Static helpers for sizing ad views. They convert between dp, sp and px using the display
 * metrics, measure text width, size layout params to an aspect ratio, build a bitmap background
 * that fills the screen, and read a video's pixel size with MediaMetadataRetriever. No state is
 * kept besides the log tag, and the context comes either from the caller or from APCore.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.File;

public final class AdLayoutUtils {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Measuring with spec 0 (UNSPECIFIED) lets the view report its natural size. If both sides are
     * positive, the given width is kept and the height follows the view's ratio: a 200x100 view at
     * width 600 gets 600 / 2.0 = 300. Otherwise both sides stay WRAP_CONTENT.
     */
    private static ViewGroup.LayoutParams computeScaledLayoutParams(View childView, int width) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        childView.measure(0, 0);
        int childWidth = childView.getMeasuredWidth();
        int childHeight = childView.getMeasuredHeight();
        if (childWidth > 0 && childHeight > 0) {
            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + childWidth + StringDecoder.decode(new byte[]{}, new byte[]{}) + childHeight);
            int height = (int)((float)width / ((float)childWidth * 1.0F / (float)childHeight));
            layoutParams.width = width;
            layoutParams.height = height;
            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + layoutParams.width + StringDecoder.decode(new byte[]{}, new byte[]{}) + layoutParams.height);
        } else {
            layoutParams.width = -2;
            layoutParams.height = -2;
        }

        return layoutParams;
    }

    /**
     * Uses the params' current width and height only as a ratio, so both must be positive sizes
     * rather than MATCH_PARENT or WRAP_CONTENT. It then rescales to the target's current width, so
     * 1280x720 fitted to a 1080-wide view becomes 1080x607.
     */
    private static void fitLayoutParamsToView(View targetView, ViewGroup.LayoutParams layoutParams) {
        int layoutWidth = layoutParams.width;
        int layoutHeight = layoutParams.height;
        int targetWidth = targetView.getWidth();
        layoutParams.width = targetWidth;
        layoutParams.height = (int)((float)targetWidth / ((float)layoutWidth * 1.0F / (float)layoutHeight));
    }

    // 按比例铺满屏幕显示图片，图片过宽时水平居中
    public static android.view.View createBitmapBackgroundView(android.graphics.Bitmap bitmap) {
        float h = (float)bitmap.getHeight();
        float bitmapRatio = (float)bitmap.getWidth() / h;
        float screenW = (float)CoreUtils.getScreenWidth(APCore.getContext());
        float screenH = (float)CoreUtils.getScreenHeight(APCore.getContext());
        float screenRatio = screenW / screenH;
        int backgroundW = 0;
        int backgroundH = 0;
        if (screenRatio == bitmapRatio) {
            backgroundW = (int)screenW;
            backgroundH = (int)screenH;
        }

        // The screen is relatively wider, so the image fills its width and the height overflows
        // downward because y stays 0; a 300x800 bitmap on a 1080x1920 screen becomes 1080x2880.
        if (screenRatio > bitmapRatio) {
            backgroundW = (int)screenW;
            backgroundH = (int)((float)backgroundW / bitmapRatio);
        }

        int offsetX = 0;
        // The image is relatively wider, so it fills the height and shifts left by half the
        // overflow: 1000x1000 on 1080x1920 becomes 1920x1920 at x = -(1920 - 1080) / 2 = -420.
        if (screenRatio < bitmapRatio) {
            backgroundH = (int)screenH;
            backgroundW = (int)((float)backgroundH * bitmapRatio);
            float leftMargin = 0.0F;
            leftMargin -= ((float)backgroundW - screenW) / 2.0F;
            offsetX = (int)leftMargin;
        }

        AbsoluteLayout abs = new AbsoluteLayout(APCore.getContext());
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(backgroundW, backgroundH, offsetX, 0);
        ImageView backgroundView = new ImageView(APCore.getContext());
        // Below API 16 the ImageView gets no image.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            backgroundView.setBackground(new BitmapDrawable(bitmap));
        }

        abs.addView(backgroundView, layoutParams);
        abs.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return abs;
    }

    /**
     * Adds 0.5 before the int cast, which truncates toward zero, so positive values round to
     * nearest: 15 dp at density 2.75 is 41.25 + 0.5 = 41.75, giving 41 px. Negative inputs do not
     * round symmetrically.
     */
    public static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5F);
    }

    public static int pxToDp(Context ctx, float px) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(px / scale + 0.5F);
    }

    public static int pxToSp(Context ctx, float px) {
        // scaledDensity also carries the user's font scale, so sp results differ from dp ones when
        // that scale is not 1.
        float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int)(px / scaledDensity + 0.5F);
    }

    public static int spToPx(Context ctx, float sp) {
        float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int)(sp * scaledDensity + 0.5F);
    }

    public static float measureTextWidth(Context ctx, String txt, int size_sp) {
        TextPaint textPaint = new TextPaint();
        float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        float size_px = (float)size_sp * scaledDensity;
        textPaint.setTextSize(size_px);
        return textPaint.measureText(txt);
    }

    private static int[] resolveMediaSize(String videoPath) {
        return getMediaSize(videoPath);
    }

    /**
     * Returns {width, height}. From API 29 the path goes through a file Uri and the context-based
     * data source, while earlier versions pass the path itself. Any failure, such as a missing
     * file or absent metadata making parseInt see null, is logged and handed to CoreUtils, leaving
     * 0 in each slot not yet filled.
     */
    public static int[] getMediaSize(String path) {
        int[] result = new int[2];

        try {
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                return getVideoSizeFromUri(Uri.fromFile(new File(path)));
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // 18、19 为视频宽、高的元数据键
            String videoWidth = retriever.extractMetadata(18);
            String videoHeight = retriever.extractMetadata(19);
            result[0] = Integer.parseInt(videoWidth);
            result[1] = Integer.parseInt(videoHeight);
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }

        return result;
    }

    /**
     * Does the same extraction through APCore's context and catches its own exceptions, so
     * failures here do not reach getMediaSize's catch.
     */
    private static int[] getVideoSizeFromUri(Uri sourceUri) {
        int[] result = new int[2];

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(APCore.getContext(), sourceUri);
            String videoWidth = retriever.extractMetadata(18);
            String videoHeight = retriever.extractMetadata(19);
            result[0] = Integer.parseInt(videoWidth);
            result[1] = Integer.parseInt(videoHeight);
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }

        return result;
    }

    // 保持宽高比缩放到给定区域内
    private static int[] calculateFitSize(float mWidth, float mHeight, float sWidth, float sHeight) {
        float ratio = mWidth * 1.0F / mHeight;
        float fitHeight = sWidth / ratio;
        if (fitHeight > sHeight) {
            sWidth = sHeight * ratio;
        } else {
            sHeight = fitHeight;
        }

        int newWidth = (int)sWidth;
        int newHeight = (int)sHeight;
        return new int[]{newWidth, newHeight};
    }
}
