/*
 * Builds the individual views of a splash ad page: the title, rating stars, image card, icon, text
 * lines, action button and their rounded colour backgrounds. Each method returns a new view with
 * its LayoutParams already set. These are either FrameLayout params with fixed dp top margins or
 * RelativeLayout params anchored below another view's id, so the caller adds each view to a parent
 * of the matching type. The only shared state is lastImageHeight: createCardLayout stores the card
 * height there, and createActionButton later reads it to place its button below the card, so the
 * card must be built first for that placement.
 */
package com.ap.android.trunk.sdk.ad.api.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.utils.BitmapUtils;
import com.ap.android.trunk.sdk.ad.widget.ADRatingStarView;
import com.ap.android.trunk.sdk.ad.widget.RoundImageView;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.StringDecoder;

/**
 * 开屏视图创建工厂
 */
final class SplashViewFactory {

    // 星星的数量
    private static final int starCount = 5;

    // 卡片布局的高
    private static int lastImageHeight;

    /**
     * 创建标题
     */
    static TextView createTitleView(Context context, boolean showButton) {
        TextView textView = new TextView(context);
        // View.generateViewId needs API 17; on older devices the title keeps View.NO_ID, so
        // RelativeLayout rules cannot point to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setId(View.generateViewId());
        }
        textView.setText(CoreUtils.getResString(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a button the text is white and sits 85 dp from the top. Without one, the colour
        // comes from the decoded string and the margin is 66 dp.
        if (showButton) {
            params.topMargin = AdLayoutUtils.dpToPx(context, 85);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            params.topMargin = AdLayoutUtils.dpToPx(context, 66);
        }
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // setTextSize with a single argument is in sp, so the 32 sp size follows the user's font
        // scale.
        textView.setTextSize(32);
        textView.setGravity(Gravity.CENTER);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 创建标题 (RelativeLayout)
     */
    private static TextView createTitleViewRelative(Context context) {
        TextView textView = new TextView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setId(View.generateViewId());
        }
        textView.setText(CoreUtils.getResString(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Unlike createTitleView there is no showButton choice here. This variant is always white
        // with an 85 dp top margin, and it is centred horizontally by a rule rather than by
        // gravity.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.topMargin = AdLayoutUtils.dpToPx(context, 85);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(32);
        textView.setGravity(Gravity.CENTER);
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 创建评分视图
     */
    static View createRatingBar(Context context, float rating, int topMargin, boolean showButton) {
        ADRatingStarView ratingBar = new ADRatingStarView(context);
        // The height is fixed at 16 dp, and the width wraps the stars.
        FrameLayout.LayoutParams ratingParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdLayoutUtils.dpToPx(context, 16)));
        ratingParams.gravity = Gravity.CENTER_HORIZONTAL;

        if (showButton) {
            // 有按钮时使用传入的topMargin
            ratingParams.topMargin = topMargin;
        } else {
            // Without a button the topMargin argument is ignored and the bar sits at a fixed 120
            // dp.
            ratingParams.topMargin = AdLayoutUtils.dpToPx(context, 120);

        }

        ratingBar.setLayoutParams(ratingParams);
        ratingBar.setStarForegroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        ratingBar.setStarNum(starCount);

        // Only ratings in (0, 5] are shown as given. Zero, negatives and values above 5 fall back
        // to 5, so 3.5 stays 3.5 while 0 or 7 becomes 5.
        if (!(rating <= 0) && !(rating > 5)) {
            ratingBar.setRating(rating);
        } else {
            ratingBar.setRating(5);
        }

        ratingBar.setClickable(false);
        ratingBar.setStarMargin(AdLayoutUtils.dpToPx(context, 5));
        return ratingBar;
    }

    /**
     * 创建评分视图 (RelativeLayout)
     */
    private static View createRatingRow(Context context, View relativeTo, float rating) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(View.generateViewId());
        ADRatingStarView ratingBar = new ADRatingStarView(context);
        ratingBar.setStarNum(starCount);
        int starHeight = AdLayoutUtils.dpToPx(context, 16);
        // The row width is five star widths plus the four 5 dp gaps between them, plus 2.5 px of
        // slack before the cast truncates. For example, a star width of 48 and gaps of 15 give 240
        // + 60 + 2.5 = 302.5, which is stored as 302.
        int width = (int) (ADRatingStarView.StarShape.widthForHeight(starHeight) * starCount + AdLayoutUtils.dpToPx(context, 5) * 4 + 2.5f);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // relativeTo must already have an id for the BELOW rule to place this row under it.
        rowParams.addRule(RelativeLayout.BELOW, relativeTo.getId());
        rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rowParams.topMargin = AdLayoutUtils.dpToPx(context, 20);
        relativeLayout.setLayoutParams(rowParams);

        ratingBar.setStarMargin(AdLayoutUtils.dpToPx(context, 5));
        ratingBar.setStarForegroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        ratingBar.setLayoutParams(new FrameLayout.LayoutParams(width, starHeight));
        if (!(rating <= 0) && !(rating > 5)) {
            ratingBar.setRating(rating);
        } else {
            ratingBar.setRating(5);
        }

        ratingBar.setClickable(false);
        relativeLayout.addView(ratingBar);

        return relativeLayout;
    }

    /**
     * 创建图片卡片布局
     */
    static LinearLayout createCardLayout(Context context, final float width, Bitmap bitmap, boolean showBottomButton) throws Exception {
        LinearLayout linearLayout = new LinearLayout(context);
        // The card spans the width minus 17 dp on each side. With width 1080 and dpToPx(17) = 51,
        // cardWidth is 978. lastImageHeight then becomes 652 with a bottom button (2/3), or 565
        // without one (978 * 0.57798165 = 565.27, truncated).
        int cardWidth = (int) (width - (2 * AdLayoutUtils.dpToPx(context, 17)));

        if (showBottomButton) {
            // Written to the static field so that createActionButton can place its button below
            // this card; each call overwrites the previous value.
            lastImageHeight = (int) (cardWidth * (2.0f / 3));
        } else {
            lastImageHeight = (int) (cardWidth * 0.57798165f);
        }

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(cardWidth, lastImageHeight));
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The card starts 158 dp from the top. Its 6 dp padding on every side is taken from the
        // inside of this fixed-size box.
        linearLayoutParams.topMargin = AdLayoutUtils.dpToPx(context, 158);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = AdLayoutUtils.dpToPx(context, 6);
        linearLayout.setPadding(padding, padding, padding, padding);
        // setBackground needs API 16; older devices get the card without its rounded background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackground(createRoundBackground(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        // Passes cardWidth minus one padding; createRoundImage then subtracts more so the image
        // fits inside the padded card.
        View imageView = createRoundImage(context, bitmap, cardWidth - padding, padding);
        linearLayout.addView(imageView);

        return linearLayout;
    }

    /**
     * 添加圆角图片
     */
    private static View createRoundImage(Context context, Bitmap bitmap, int containerWidth, int padding) throws Exception {
        // Continuing the card example with dpToPx(6) = 18: containerWidth is 960. If dpToPx(7) is
        // 21, parentWidth is 960 - 21 = 939, and referHeight is (int)(960 * 0.5623003) - 18 = 539
        // - 18 = 521.
        int parentWidth = containerWidth - AdLayoutUtils.dpToPx(context, 7);
        int referHeight = (int) (containerWidth * 0.5623003f) - padding;

        RoundImageView roundImage = new RoundImageView(context);
        roundImage.setCornerRadius(10);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(parentWidth, referHeight));
        imageParams.gravity = Gravity.CENTER;
        roundImage.setLayoutParams(imageParams);
        // The bitmap is center-cropped to exactly the view's parentWidth by referHeight. Any
        // exception raised here passes up through createCardLayout to its caller.
        roundImage.setImageBitmap(BitmapUtils.centerCrop(bitmap, parentWidth, referHeight));

        return roundImage;
    }

    /**
     * 创建圆角图标
     */
    private static ImageView createIconView(Context context, Bitmap icon, int top) {
        RoundImageView iconView = new RoundImageView(context);
        iconView.setCornerRadius(54);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(AdLayoutUtils.dpToPx(context, 80), AdLayoutUtils.dpToPx(context, 80)));
        // Subtracting half of the 80 dp size centres the icon vertically on top. With top 600 and
        // dpToPx(40) = 120, the icon's top edge lands at 480.
        iconParams.topMargin = top - AdLayoutUtils.dpToPx(context, 80 / 2);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(iconParams);
        // FIT_XY stretches the bitmap to fill the square 80 dp box whatever its aspect ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageBitmap(icon);

        return iconView;
    }

    /**
     * 创建圆角图标 (RelativeLayout)，会回收传入的图片
     */
    private static ImageView createBlurredIcon(Context context, Bitmap icon, int top) {

        // 复制原图
        Bitmap iconCopy = icon.copy(Bitmap.Config.RGB_565, true);
        // The original is recycled right after copying, so the caller must not draw or reuse the
        // bitmap it passed in. Only the RGB_565 copy is shown, and that format has no alpha
        // channel.
        icon.recycle();

        RoundImageView iconView = new RoundImageView(context);
        iconView.setCornerRadius(54);
        // Given an id so that later RelativeLayout rules can position other views below it.
        iconView.setId(View.generateViewId());

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(AdLayoutUtils.dpToPx(context, 80), AdLayoutUtils.dpToPx(context, 80)));
        iconParams.topMargin = top - AdLayoutUtils.dpToPx(context, 80 / 2);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(iconParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageBitmap(iconCopy);

        return iconView;
    }

    /**
     * 创建描述文本
     */
    static TextView createDescription(Context context, String desc, int top, boolean showButton) {
        TextView descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.BLACK);
        // Single line with END ellipsis: a long description is cut with an ellipsis instead of
        // wrapping.
        descriptionView.setSingleLine(true);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams bodyParams;
        // With a button, the line is 30 dp tall, centred and placed 26 dp below top. Without one,
        // it is 33 dp tall at 14 sp with no top margin, so top is not used and the view sits at
        // the top of a FrameLayout parent.
        if (showButton) {
            bodyParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 30)));
            bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
            descriptionView.setGravity(Gravity.CENTER);
            bodyParams.topMargin = top + AdLayoutUtils.dpToPx(context, 26);
        } else {
            bodyParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 33)));
            descriptionView.setTextSize(14);
            descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        }
        descriptionView.setLayoutParams(bodyParams);
        descriptionView.setText(desc);

        return descriptionView;
    }

    /**
     * 创建子标题 (RelativeLayout)
     */
    private static TextView createSubtitle(Context context, View descriptionView, String desc) {
        TextView subtitleView = new TextView(context);
        subtitleView.setId(View.generateViewId());
        subtitleView.setTextColor(Color.BLACK);
        subtitleView.setSingleLine(true);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        // The fixed 30 dp height and single line keep the subtitle from growing; the text is
        // centred and cut at the end.
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 30)));
        subtitleView.setTextSize(16);
        subtitleParams.addRule(RelativeLayout.ALIGN_BASELINE);
        subtitleView.setGravity(Gravity.CENTER);
        //هذا هو المرساة
        subtitleParams.addRule(RelativeLayout.BELOW, descriptionView.getId());
        subtitleParams.topMargin = AdLayoutUtils.dpToPx(context, 26);
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setText(desc);

        return subtitleView;
    }

    /**
     * 创建内容文本 (RelativeLayout)
     */
    private static TextView createBodyText(Context context, View anchorView, String body) {
        TextView bodyView = new TextView(context);
        bodyView.setId(View.generateViewId());

        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyView.setTextSize(17);
        bodyView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        bodyView.setGravity(Gravity.CENTER);
        // At most two lines, cut with an ellipsis; the 70 dp margins on each side narrow the text
        // block inside the full width.
        bodyView.setMaxLines(2);
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        bodyView.setText(body);

        //هذا هو المرساة
        bodyParams.addRule(RelativeLayout.BELOW, anchorView.getId());
        bodyParams.leftMargin = AdLayoutUtils.dpToPx(context, 70);
        bodyParams.rightMargin = AdLayoutUtils.dpToPx(context, 70);
        bodyParams.topMargin = AdLayoutUtils.dpToPx(context, 33);
        bodyView.setLayoutParams(bodyParams);

        return bodyView;
    }

    /**
     * 创建标题
     */
    private static TextView createHeadline(Context context, String title) {
        TextView headlineView = new TextView(context);

        // Placed by a fixed 159 dp top margin in a FrameLayout rather than relative to another
        // view, with a fixed 50 dp height.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 50)));
        headlineView.setTextSize(20);
        headlineView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        headlineView.setGravity(Gravity.CENTER);
        headlineView.setMaxLines(2);
        headlineView.setEllipsize(TextUtils.TruncateAt.END);
        headlineView.setText(title);

        titleParams.leftMargin = AdLayoutUtils.dpToPx(context, 70);
        titleParams.rightMargin = AdLayoutUtils.dpToPx(context, 70);
        titleParams.topMargin = AdLayoutUtils.dpToPx(context, 159);
        headlineView.setLayoutParams(titleParams);

        return headlineView;
    }

    /**
     * 创建行动按钮
     */
    static TextView createActionButton(Context context, int top, boolean showButton, boolean covertMove) {
        TextView actionButton = new TextView(context);

        FrameLayout.LayoutParams layoutParams = null;
        // covertMove 为 true 时使用传入的 top，否则用预定义高度
        if (covertMove) {
            layoutParams = new FrameLayout.LayoutParams(AdLayoutUtils.dpToPx(context, 120), AdLayoutUtils.dpToPx(context, 40));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = top;
        } else {
            // Without covertMove the top margin comes from lastImageHeight. A value of 0 or less,
            // as before any createCardLayout call, gives a fixed 440 dp. Otherwise it is the card
            // height plus 218 dp: for example, 652 + 654 = 1306 px when dpToPx(218) is 654.
            if (lastImageHeight <= 0) {
                layoutParams = new FrameLayout.LayoutParams(AdLayoutUtils.dpToPx(context, 120), AdLayoutUtils.dpToPx(context, 40));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = AdLayoutUtils.dpToPx(context, 440);
            } else {
                layoutParams = new FrameLayout.LayoutParams(AdLayoutUtils.dpToPx(context, 120), AdLayoutUtils.dpToPx(context, 40));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = lastImageHeight + AdLayoutUtils.dpToPx(context, 218);
            }
        }

        actionButton.setLayoutParams(layoutParams);
        actionButton.setTextColor(Color.WHITE);
        // The padding values are raw pixels, not dp, so they are not scaled by screen density.
        actionButton.setPadding(30, 10, 30, 10);
        actionButton.setTextSize(16);
        actionButton.setGravity(Gravity.CENTER);

        // Both branches look up a resource string whose key comes from a decoded string;
        // showButton only decides which key is used.
        if (showButton) {
            actionButton.setText(CoreUtils.getResString(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        } else {
            actionButton.setText(CoreUtils.getResString(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        }

        // The same API 16 limit as the card applies: older devices show the white text with no
        // button background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            actionButton.setBackground(createRoundBackground(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        return actionButton;
    }

    /**
     * 创建行动按钮 (RelativeLayout)
     */
    private static TextView createActionButtonBelow(Context context, View anchorView, boolean showButton) {
        TextView actionButton = new TextView(context);

        RelativeLayout.LayoutParams layoutParams = null;
        layoutParams = new RelativeLayout.LayoutParams(AdLayoutUtils.dpToPx(context, 120), AdLayoutUtils.dpToPx(context, 40));
        // Always placed 25 dp below anchorView and centred horizontally; anchorView needs a valid
        // id for the BELOW rule to apply.
        layoutParams.addRule(RelativeLayout.BELOW, anchorView.getId());
        layoutParams.topMargin = AdLayoutUtils.dpToPx(context, 25);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        actionButton.setLayoutParams(layoutParams);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setPadding(30, 10, 30, 10);
        actionButton.setTextSize(16);
        actionButton.setGravity(Gravity.CENTER);

        if (showButton) {
            actionButton.setText(CoreUtils.getResString(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            actionButton.setText(CoreUtils.getResString(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            actionButton.setBackground(createRoundBackground(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        return actionButton;
    }

    /**
     * 创建圆角背景颜色
     *
     * @return ShapeDrawable
     */
    static ShapeDrawable createRoundBackground(String colorString) {
        // One radius of 15 px is used for every corner. RoundRectShape takes eight values, an x
        // and a y radius for each of the four corners, starting at top-left and going clockwise.
        // Null inner bounds give a solid rounded rectangle.
        float outerR = 15;
        float[] outerRadii = {outerR, outerR, outerR, outerR, outerR, outerR, outerR, outerR};
        RoundRectShape roundRectShape =
                new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and every
        // caller passes its decoded colour string straight through.
        shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        return shapeDrawable;
    }

}
