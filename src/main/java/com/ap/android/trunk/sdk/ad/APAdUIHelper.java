/*
 * Builds the small ad marker view and loads the bitmaps for ad controls. Each image is first
 * looked up as a file through APResourceManager and DiskUtils.exists, and a drawable resource
 * found by name through IdentifierGetter is used when that file is absent. createAdMarkView hands
 * off to createAdImageView, and every getAdMarkViewPoint overload ends in the variant that takes
 * params plus gravity. All methods are static and read the Context from APCore, so that context
 * must be set before any call.
 */
package com.ap.android.trunk.sdk.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DiskUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.DeviceInfo;
import com.ap.android.trunk.sdk.core.utils.resource.APResourceManager;

public class APAdUIHelper {
    /**
     * The small flag picks an 18x7 dp size instead of 35x14 dp and leaves the view with no click
     * listener, so only the full-size view reacts to taps.
     */
    public static View createAdImageView(final String path, boolean small) {
        ImageView view = new ImageView(APCore.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                AdLayoutUtils.dpToPx(APCore.getContext(), 35.0F),
                AdLayoutUtils.dpToPx(APCore.getContext(), 14.0F)
        );
        // The language is checked once, when the view is created. The click handler and the image
        // lookup below both capture this value, so a later language change does not affect a view
        // that already exists.
        boolean isChinese = DeviceInfo.isChineseLanguage();
        if (small) {
            layoutParams = new ViewGroup.LayoutParams(
                    AdLayoutUtils.dpToPx(APCore.getContext(), 18.0F),
                    AdLayoutUtils.dpToPx(APCore.getContext(), 7.0F)
            );
        } else {
            final byte[] bytes = new byte[]{};
            final byte[] bytes1 = new byte[]{};

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is decoded when the view is tapped, not when it is created, and
                    // then handed to the browser.
                    String link = StringDecoder.decode(bytes1, bytes);
                    if (!isChinese) {
                        link = StringDecoder.decode(bytes1, bytes);
                    }
                    CoreUtils.openUrlInBrowser(APCore.getContext(), link);
                }
            });
        }
        view.setLayoutParams(layoutParams);

        byte[] bytes = new byte[]{};
        byte[] bytes1 = new byte[]{};
        String name = StringDecoder.decode(bytes1, bytes);
        // When isChinese is false, the caller's path is replaced, so the path argument only
        // matters for Chinese locales. For example, createAdImageView(p, false) on a non-Chinese
        // device never looks up p.
        String file = path;
        if (!isChinese) {
            file = StringDecoder.decode(new byte[]{}, new byte[]{});
            name = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        String filePath = APResourceManager.getInstance().getFilePath(file);
        // FIT_XY is set only on this branch. A missing file leaves the drawable fallback with the
        // ImageView's default scale type.
        if (DiskUtils.exists(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // decodeFile gives null when the file exists but cannot be decoded. That case falls
            // back to the same named drawable as a missing file.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), name));
            }
        } else {
            view.setImageResource(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), name));
        }
        return view;

    }

    public static View createAdMarkView(boolean isSmall) {
        // Passes a decoded path to createAdImageView, so that path is used only when the device
        // language is Chinese.
        return createAdImageView(StringDecoder.decode(new byte[]{}, new byte[]{}), isSmall);
    }

    public static ViewGroup.LayoutParams getAdMarkLayoutParams() {
        // Wraps WRAP_CONTENT size and anchors it at the bottom right through the next overload.
        return getAdMarkViewPoint(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static ViewGroup.LayoutParams getAdMarkViewPoint(ViewGroup.LayoutParams params) {
        return getAdMarkViewPoint(params, Gravity.BOTTOM, Gravity.RIGHT);
    }

    /**
     * Starts from the fixed 35x14 dp size of the full-size marker, so the params match a view
     * built with small set to false.
     */
    public static ViewGroup.LayoutParams getAdMarkViewPoint(int... gravity) {
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                AdLayoutUtils.dpToPx(APCore.getContext(), 35.0F),
                AdLayoutUtils.dpToPx(APCore.getContext(), 14.0F)
        );
        return getAdMarkViewPoint(params, gravity);
    }

    /**
     * The copy uses the FrameLayout.LayoutParams constructor for a plain ViewGroup.LayoutParams,
     * so any gravity on the incoming params is not kept. One value is used as given, and two are
     * joined with bitwise OR, for example Gravity.BOTTOM | Gravity.RIGHT. Zero values, or three or
     * more, leave gravity at the constructor default.
     */
    public static ViewGroup.LayoutParams getAdMarkViewPoint(ViewGroup.LayoutParams params, int... gravity) {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(params);
        if (gravity.length == 1) {
            frameParams.gravity = gravity[0];
        } else if (gravity.length == 2) {
            frameParams.gravity = gravity[0] | gravity[1];
        }
        return frameParams;
    }

    /**
     * Unlike createAdImageView, a file that exists but fails to decode is returned as null, with
     * no drawable fallback.
     */
    public static Bitmap getAdIconBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        // The resource fallback relies on getDrawableIdentifier finding a drawable by the decoded
        // name in the app's resources.
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Uses the same file-then-resource lookup as getAdIconBitmap, with its own pair of decoded
     * names.
     */
    public static Bitmap getAdCloseBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Same lookup pattern; a null result here means an unreadable file or a resource that could
     * not be decoded.
     */
    public static Bitmap getAdBackBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

    }

    /**
     * Same lookup pattern, so a caller replacing this image only needs to place a file at the
     * managed path.
     */
    public static Bitmap getAdVolumeBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

    }

    /**
     * Same file-then-resource lookup; the file path always comes from APResourceManager, never
     * from the caller.
     */
    public static Bitmap getAdPlayBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

    }

    /**
     * Same lookup pattern as the other control bitmaps, decoding on every call with no caching.
     */
    public static Bitmap getAdPauseBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

    }

    /**
     * Same lookup pattern; each call reads the file or resource again, so callers that redraw
     * often may want to keep the result.
     */
    public static Bitmap getAdReplayBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));

    }

    /**
     * Last of the control bitmaps, with the same fallback and null behavior as getAdIconBitmap.
     */
    public static Bitmap getAdDownloadBitmap() {
        String filePath = APResourceManager.getInstance().getFilePath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (DiskUtils.exists(filePath)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

}
