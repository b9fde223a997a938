/*
 * Downloads images over HTTP through AsyncHttpClient, decodes them into RGB_565 bitmaps and
 * reports each result through a BitmapCallback. The batch loaders chain requests one after
 * another: each completion, success or failure, starts the next URL, so downloads run in array
 * order and the final callback fires after the last one ends. The map variant collects successful
 * bitmaps keyed by URL and hands the map to BatchCallback. The list variant collects them in a
 * local list and only signals DoneCallback. Failed URLs are skipped and do not stop the chain.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.http.AsyncHttpClient;
import com.ap.android.trunk.sdk.core.utils.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageLoader {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public interface DoneCallback {
        /**
         * call when all images have been load
         */
        void onDone();
    }

    public interface BitmapCallback {
        /**
         * call when success to load bitmap
         *
         */
        void onSuccess(Bitmap bitmap);

        /**
         * call when fail to load bitmap
         */
        void onFailure();
    }

    public interface BatchCallback {
        /**
         * call when all images have been loaded or have failed
         * @param imgMap key is the url, value is bitmap
         */
        void onLoaded(Map<String, Bitmap> imgMap);
    }

    /**
     * load bitmap from network.
     * @param imgUrl the url to the image. must be not empty.
     * @param callback will be called when finished loading.
     */
    public static void loadBitmap(final String imgUrl, final BitmapCallback callback) {

        // loadBitmap returns at once; the outcome arrives later through this HttpCallback, where
        // each success or fail call ends in exactly one onSuccess or onFailure.
        AsyncHttpClient.get(imgUrl, new HttpCallback() {
            @Override
            public void success(final byte[] data) {
                // Decoding problems become onFailure so the caller always hears back. These
                // include OutOfMemoryError on large images, which is an Error rather than an
                // Exception and so needs its own catch, and a NullPointerException when data is
                // null.
                try {
                    Bitmap bmp = decodeBitmap(data);
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // decodable image, so that case is also reported as a failure.
                    if (bmp != null) {
                        deliver(bmp);
                    } else {
                        notifyFailure();
                    }
                } catch (OutOfMemoryError e) {
                    // ignore
                    notifyFailure();
                } catch (Throwable e) {
                    // ignore
                    notifyFailure();
                }
            }

            @Override
            public void fail(int code, String message) {
                notifyFailure();
            }

            @Override
            public void before() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void after() {
            }

            // Both helpers check for null, so a null callback just drops the result instead of
            // throwing.
            private void deliver(Bitmap bmp) {
                if (callback != null) {
                    callback.onSuccess(bmp);
                }
            }

            private void notifyFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            private Bitmap decodeBitmap(byte[] data) throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha. A
                // 1000x1000 image takes about 2 MB instead of 4 MB.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        });
    }

    /**
     * With null or empty urls this returns without ever calling doneCallback. The bitmaps gathered
     * in bmpList are not handed to doneCallback.
     */
    private static void loadBitmaps(final Context ctx, final DoneCallback doneCallback, String... urls) {
        final ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        if (urls == null || urls.length == 0) {
            return;
        }
        loadListRecursive(ctx, urls, 0,bmpList, doneCallback);
    }

    /**
     * load images from network.
     * output a map containing all bitmaps successfully loaded.
     *
     * @param ctx the context
     * @param batchCallback callback when all bitmaps have been loaded/have failed.
     * @param urls image urls
     */
    public static void loadBitmapMap(final Context ctx, final BatchCallback batchCallback, String... urls) {
        final Map<String,Bitmap> bmpMap = new HashMap<String,Bitmap>();
        // An empty or null url list still gets exactly one onLoaded, with an empty map.
        // batchCallback is not null-checked here or in the chain, so it must be non-null.
        if (urls == null || urls.length == 0) {
            batchCallback.onLoaded(bmpMap);
            return;
        }
        loadMapRecursive(ctx, urls, 0, bmpMap, batchCallback);
    }

    /**
     * The next step is not called from this frame. It runs from the completion callback of the
     * current download, so at most one request of a batch is in flight at a time.
     */
    private static void loadMapRecursive(final Context ctx, final String[] urls, final int index,
                                         final Map<String,Bitmap> bmpMap, final BatchCallback batchCallback) {
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{})+urls[index]);
        loadBitmap(urls[index], new BitmapCallback() {
            private void next() {
                // With 3 URLs, indices 0 and 1 chain onward, and at index 2 the test 3 < 3 fails,
                // so the map is delivered.
                if (index+1 < urls.length) {
                    loadMapRecursive(ctx, urls, index+1, bmpMap, batchCallback);
                } else {
                    batchCallback.onLoaded(bmpMap);
                }
            }
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A duplicate URL overwrites the same key, so the map can hold fewer entries than
                // urls. Failed URLs leave no key at all.
                bmpMap.put(urls[index], bitmap);
                next();
            }

            @Override
            public void onFailure() {
                next();
            }
        });
    }

    /**
     * Same chain as loadMapRecursive, but bitmaps are appended in URL order. Failed URLs leave no
     * gap, so list positions need not match url indices.
     */
    private static void loadListRecursive(final Context ctx, final String[] urls, final int index,
                                          final List<Bitmap> bmpList, final DoneCallback doneCallback) {
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{})+urls[index]);
        loadBitmap(urls[index], new BitmapCallback() {
            private void next() {
                if (index+1 < urls.length) {
                    loadListRecursive(ctx, urls, index+1, bmpList, doneCallback);
                } else {
                    // doneCallback carries no data and has no null check.
                    doneCallback.onDone();
                }
            }
            @Override
            public void onSuccess(Bitmap bitmap) {
                bmpList.add(bitmap);
                next();
            }

            @Override
            public void onFailure() {
                next();
            }
        });
    }
}
