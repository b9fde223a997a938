/*
 * Scales a bitmap so it covers a target size, then cuts the centered target-sized region out of
 * it. centerCrop first turns ARGB_8888 input into an RGB_565 copy and recycles the original, so
 * the caller's bitmap can't be drawn afterwards. It then scales by the larger of the two ratios
 * and hands the start offsets to cropRegion, which keeps the region inside the scaled bitmap. An
 * OutOfMemoryError in either bitmap creation is logged and rethrown as a RuntimeException.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * 图片工具类
 */
public final class BitmapUtils {

    private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static Bitmap centerCrop(Bitmap origin, int targetWidth, int targetHeight) throws Exception {

        if (origin.getConfig() == Bitmap.Config.ARGB_8888) {
            Bitmap converted = origin.copy(Bitmap.Config.RGB_565, true);
            origin.recycle();
            origin = converted;
        }
        int sourceWidth = origin.getWidth();
        int sourceHeight = origin.getHeight();

        Matrix m = new Matrix();
        float scale;
        float scaleX = ((float) targetWidth) / sourceWidth;
        float scaleY = ((float) targetHeight) / sourceHeight;
        // Taking the larger ratio makes both scaled sides at least the target. For example, source
        // 200x100 and target 100x100 give scaleX 0.5 and scaleY 1, so the scale is 1, the scaled
        // bitmap stays 200x100, startX is 50 and startY is 0.
        scale = Math.max(scaleX, scaleY);

        m.postScale(scale, scale);
        try {
            Bitmap scaled = Bitmap.createBitmap(origin, 0, 0, sourceWidth, sourceHeight, m, true);

            int startX, startY;
            if (scaled.getWidth() > targetWidth) {
                startX = (scaled.getWidth() - targetWidth) / 2;
            } else {
                startX = 0;
            }
            if (scaled.getHeight() > targetHeight) {
                startY = (scaled.getHeight() - targetHeight) / 2;
                // a vertical crop always starts at the left edge
                startX = 0;
            } else {
                startY = 0;
            }

            return cropRegion(scaled, startX, startY, targetWidth, targetHeight);
        } catch (OutOfMemoryError e) {
            LogUtils.e(tag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private static Bitmap cropRegion(Bitmap b, int x, int y, int targetWidth, int targetHeight) throws Exception {
        // Clamps the region to the bitmap so createBitmap gets no out-of-range size. For example,
        // if scaling rounds the width down to 99 while x is 0, a requested 100 becomes 99.
        targetWidth = x + targetWidth > b.getWidth() ? b.getWidth() - x : targetWidth;
        targetHeight = y + targetHeight > b.getHeight() ? b.getHeight() - y : targetHeight;
        try {
            return Bitmap.createBitmap(b, x, y, targetWidth, targetHeight);
        } catch (OutOfMemoryError e) {
            LogUtils.e(tag, "", e);
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

    }
}
