/*
 * Helpers that detach views, clear listeners, enlarge touch targets, measure views, and build a
 * layout that scales an image or view to cover a given area. Most public helpers accept null
 * arguments without failing. Several mutating helpers catch and log their own errors, and some
 * also forward them to CoreUtils.handleExceptions.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;

public class ViewUtils {

    private static final String TAG = "";

    public static void removeFromParent(View view) {
        if (view != null) {
            try {
                // A parent that is not a ViewGroup makes this cast throw. The exception is logged
                // and forwarded, and the view stays attached.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    if (parent instanceof ViewGroup) {
                        parent.removeView(view);
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                CoreUtils.handleExceptions(e);
            }
        }
    }

    private static void clearTouchListener(View view) {
        if (view != null) {
            view.setOnTouchListener(null);
        }
    }

    public static void removeChildViews(ViewGroup viewGroup) {
        try {
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        } catch (Throwable throwable) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), throwable);
        }
    }

    /**
     * Compares the tag with equals against direct children only, so descendants deeper in the tree
     * are never removed. A null tag throws inside the loop once a non-null child is reached, and
     * that is caught and logged.
     */
    public static void removeChildrenByTag(ViewGroup rootView, String tag) {
        if (rootView == null) {
            return;
        }
        try {
            // iterate backwards so removals do not skip the following child
            for (int index = rootView.getChildCount() - 1; index >= 0; index--) {
                View childView = rootView.getChildAt(index);
                if (childView != null) {
                    Object childTag = childView.getTag();
                    if (tag.equals(childTag)) {
                        ViewUtils.removeFromParent(childView);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    public static void clearClickListeners(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
    }

    /**
     * Posting to the parent delays the work until after a layout pass, so getHitRect returns real
     * bounds in the parent's coordinates. For example, a 100x40 view at (10,10) with padding 20
     * becomes (-10,-10)-(130,70). A parent holds only one TouchDelegate, so a later call for
     * another child of the same parent replaces this one. A null view throws here and is caught.
     */
    public static void expandTouchArea(final View view, final int touchAreaPadding) {
        try {
            final View parent = (View)view.getParent();
            if (parent != null) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect bounds = new Rect();
                        view.getHitRect(bounds);
                        bounds.top -= touchAreaPadding;
                        bounds.bottom += touchAreaPadding;
                        bounds.left -= touchAreaPadding;
                        bounds.right += touchAreaPadding;
                        parent.setTouchDelegate(new TouchDelegate(bounds, view));
                    }
                });
            }
        } catch (Throwable t) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), t);
            CoreUtils.handleExceptions(t);
        }
    }

    /**
     * Scales the content to cover the whole layout area while keeping its aspect ratio. A wider
     * layout fixes the width and lets the height overflow at the bottom. A taller layout fixes the
     * height and centres the overflowing width with a negative left margin. For example, layout
     * 200x200 with content 200x100 gives a 400x200 child at left -100. If either ratio is NaN,
     * none of the branches match and the child is sized 0x0. A View passed as content is added
     * directly, so it must not already have a parent.
     */
    public static View createAspectFitLayout(Object content, float layoutWidth, float layoutHeight) {
        if (content == null) {
            return null;
        }

        float layoutAspectRatio = layoutWidth / layoutHeight;
        float contentAspectRatio;

        float contentWidth;
        float contentHeight;
        boolean createBackgroundImageView = false;
        if (content instanceof Bitmap) {
            // if content is bitmap, really create a background image view
            Bitmap contentBitmap = (Bitmap)content;
            contentWidth = contentBitmap.getWidth();
            contentHeight = contentBitmap.getHeight();
            contentAspectRatio = contentWidth / contentHeight;
            createBackgroundImageView = true;
        } else {
            View contentView = (View)content;
            // A view that has not been laid out yet reports 0, so its unconstrained measured size
            // is used instead.
            if ((contentWidth = contentView.getWidth()) <= 0) {
                contentWidth = measureSize(contentView)[0];
            }
            if ((contentHeight = contentView.getHeight()) <= 0) {
                contentHeight = measureSize(contentView)[1];
            }
            contentAspectRatio = contentWidth / contentHeight;
        }

        int backgroundImageWidth = 0;
        int backgroundImageHeight = 0;
        int backgroundImageLeftMargin = 0;
        if (layoutAspectRatio == contentAspectRatio) {
            backgroundImageWidth = (int)layoutWidth;
            backgroundImageHeight = (int)layoutHeight;
        }

        if (layoutAspectRatio > contentAspectRatio) {
            backgroundImageWidth = (int)layoutWidth;
            backgroundImageHeight = (int)(layoutWidth / contentAspectRatio);
        }

        if (layoutAspectRatio < contentAspectRatio) {
            backgroundImageHeight = (int)layoutHeight;
            backgroundImageWidth = (int)(layoutHeight * contentAspectRatio);
            backgroundImageLeftMargin = (int)(0.0F - (backgroundImageWidth - layoutWidth) / 2.0F);
        }

        View backgroundView = null;
        if (createBackgroundImageView) {
            ImageView backgroundImageView = new ImageView(APCore.getContext());
            // Below API 16, no background is set on the ImageView.
            if (Build.VERSION.SDK_INT >= 16) {
                backgroundImageView.setBackground(new BitmapDrawable((Bitmap)content));
            }
            backgroundView = backgroundImageView;
        } else {
            backgroundView = (View)content;
        }
        AbsoluteLayout layout = new AbsoluteLayout(APCore.getContext());
        layout.addView(backgroundView, new AbsoluteLayout.LayoutParams(backgroundImageWidth, backgroundImageHeight, backgroundImageLeftMargin, 0));
        ViewGroup.LayoutParams layoutLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutLayoutParams);
        return layout;
    }

    public static int measureWidth(View view) {
        return measureSize(view)[0];
    }

    public static int measureHeight(View view) {
        return measureSize(view)[1];
    }

    /**
     * UNSPECIFIED specs let the view report the size it wants without limits. Calling measure
     * overwrites the view's stored measured dimensions.
     */
    private static int[] measureSize(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        return new int[] {
                width, height
        };
    }

    /**
     * Compares against the view's on-screen position, so x and y must be screen coordinates such
     * as MotionEvent.getRawX. All edges are inclusive: a 200x80 view at (50,100) accepts x from 50
     * to 250 and y from 100 to 180.
     */
    public static boolean isTouchInside(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }
}
