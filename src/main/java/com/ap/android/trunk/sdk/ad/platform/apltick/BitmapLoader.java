/*
 * Fetches up to two bitmaps in one ImageLoader batch and returns them together, keeping them in
 * package-visible fields that the banner and interstitial wrappers read directly and later free
 * with recycle().
 */
package com.ap.android.trunk.sdk.ad.platform.apltick;

import android.graphics.Bitmap;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;

import java.util.Map;

public final class BitmapLoader {
    /**
     * Hold the last batch result: a null or empty map, or a null URL, leaves a field as it was,
     * while a map without that URL sets it to null.
     */
    Bitmap mainBitmap;
    Bitmap subBitmap;


    /**
     * 图片批量加载完成后的回调。
     */
    public interface BitmapLoadCallback {
        /**
         * loadBitmaps 加载完成后，回调此方法。
         *
         * @param mainBitmap    加载得到的 mainBitmap 对象。
         * @param subBitmap 加载得到的 subBitmap 对象。
         */
        void onLoaded(Bitmap mainBitmap, Bitmap subBitmap);
    }

    /**
     * 加载图片资源的方法。
     *
     * @param mainBitmapUrl   要加载的 mainBitmap 的链接。
     * @param subBitmapUrl 要加载的 subBitmap 的链接。
     * @param bitmapLoadCallback  图片加载的批量回调。
     */
    public final void loadBitmaps(String mainBitmapUrl,
                                  String subBitmapUrl,
                                  final BitmapLoadCallback bitmapLoadCallback) {
        ImageLoader.BatchCallback batchCallback = new ImageLoader.BatchCallback() {

            @Override
            public final void onLoaded(Map<String, Bitmap> bitmapMap) {
                if (bitmapMap != null && !bitmapMap.isEmpty()) {
                    if (mainBitmapUrl != null) {
                        mainBitmap = bitmapMap.get(mainBitmapUrl);
                    }
                    if (subBitmapUrl != null) {
                        subBitmap = bitmapMap.get(subBitmapUrl);
                    }
                }

                // The caller's callback runs on every batch result, so it must handle both bitmaps
                // being null.
                bitmapLoadCallback.onLoaded(mainBitmap, subBitmap);
            }
        };

        ImageLoader.loadBitmapMap(APCore.getContext(), batchCallback, mainBitmapUrl, subBitmapUrl);
    }

    /**
     * 回收图片加载得到的资源。
     */
    public final void recycle() {
        // Each bitmap is recycled only if it is present and not already recycled, and any error is
        // swallowed so teardown can continue.
        try {
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
            }
            if (subBitmap != null && !subBitmap.isRecycled()) {
                subBitmap.recycle();
            }
        } catch (Throwable th) {
        }
    }

    private Bitmap getMainBitmap() {
        return mainBitmap;
    }

    private Bitmap getSubBitmap() {
        return subBitmap;
    }

}
