/*
 * Holds a main and a sub bitmap fetched by URL through ImageLoader's batch loader, and can recycle
 * them.
 */
package com.ap.android.trunk.sdk.ad.platform.tpntick;

import android.graphics.Bitmap;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;

import java.util.Map;

public final class TpnBitmapHolder {
    Bitmap mainBitmap;
    Bitmap subBitmap;

    public interface Callback {
        void onComplete();
    }

    private void loadBitmaps(final String mainUrl, final String subUrl, Callback callback) {
        ImageLoader.BatchCallback internal = new ImageLoader.BatchCallback() {
            @Override
            public void onLoaded(Map<String, Bitmap> result) {
                // A null or empty result leaves both fields unchanged.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // A null URL leaves its field untouched; a URL missing from the map sets the field
                // to null.
                if (mainUrl != null) {
                    mainBitmap = result.get(mainUrl);
                }
                if (subUrl != null) {
                    subBitmap = result.get(subUrl);
                }
            }
        };
        ImageLoader.loadBitmapMap(APCore.getContext(), internal, mainUrl, subUrl);
    }

    private void recycleBitmaps() {
        try {
            // Checking isRecycled first keeps a repeated call from recycling a bitmap twice; any
            // Throwable is swallowed.
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
            }
            if (subBitmap != null && !subBitmap.isRecycled()) {
                subBitmap.recycle();
            }
        } catch (Throwable ignored) {
        }
    }


    private Bitmap getMainBitmap() {
        return mainBitmap;
    }

    private Bitmap getSubBitmap() {
        return subBitmap;
    }
}
