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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setId(View.generateViewId());
        }
        textView.setText(CoreUtils.getResString(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showButton) {
            params.topMargin = AdLayoutUtils.dpToPx(context, 85);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            params.topMargin = AdLayoutUtils.dpToPx(context, 66);
        }
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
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
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AdLayoutUtils.dpToPx(context, 16)));
        params2.gravity = Gravity.CENTER_HORIZONTAL;

        if (showButton) {
            // 有按钮时使用传入的topMargin
            params2.topMargin = topMargin;
        } else {
            params2.topMargin = AdLayoutUtils.dpToPx(context, 120);

        }

        ratingBar.setLayoutParams(params2);
        ratingBar.setStarForegroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        ratingBar.setStarNum(starCount);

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
        int height2 = AdLayoutUtils.dpToPx(context, 16);
        int width = (int) (ADRatingStarView.StarShape.widthForHeight(height2) * starCount + AdLayoutUtils.dpToPx(context, 5) * 4 + 2.5f);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        params2.addRule(RelativeLayout.BELOW, relativeTo.getId());
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        params2.topMargin = AdLayoutUtils.dpToPx(context, 20);
        relativeLayout.setLayoutParams(params2);

        ratingBar.setStarMargin(AdLayoutUtils.dpToPx(context, 5));
        ratingBar.setStarForegroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        ratingBar.setLayoutParams(new FrameLayout.LayoutParams(width, height2));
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
        int cardWidth = (int) (width - (2 * AdLayoutUtils.dpToPx(context, 17)));

        if (showBottomButton) {
            lastImageHeight = (int) (cardWidth * (2.0f / 3));
        } else {
            lastImageHeight = (int) (cardWidth * 0.57798165f);
        }

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(cardWidth, lastImageHeight));
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.topMargin = AdLayoutUtils.dpToPx(context, 158);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = AdLayoutUtils.dpToPx(context, 6);
        linearLayout.setPadding(padding, padding, padding, padding);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackground(createRoundBackground(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        View imageView = createRoundImage(context, bitmap, cardWidth - padding, padding);
        linearLayout.addView(imageView);

        return linearLayout;
    }

    /**
     * 添加圆角图片
     */
    private static View createRoundImage(Context context, Bitmap bitmap, int containerWidth, int padding) throws Exception {
        int parentWidth = containerWidth - AdLayoutUtils.dpToPx(context, 7);
        int referHeight = (int) (containerWidth * 0.5623003f) - padding;

        RoundImageView template = new RoundImageView(context);
        template.setCornerRadius(10);

        FrameLayout.LayoutParams details = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(parentWidth, referHeight));
        details.gravity = Gravity.CENTER;
        template.setLayoutParams(details);
        template.setImageBitmap(BitmapUtils.centerCrop(bitmap, parentWidth, referHeight));

        return template;
    }

    /**
     * 创建圆角图标
     */
    private static ImageView createIconView(Context context, Bitmap iconUrl, int top) {
        RoundImageView document = new RoundImageView(context);
        document.setCornerRadius(54);

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(AdLayoutUtils.dpToPx(context, 80), AdLayoutUtils.dpToPx(context, 80)));
        textParams.topMargin = top - AdLayoutUtils.dpToPx(context, 80 / 2);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        document.setLayoutParams(textParams);
        document.setScaleType(ImageView.ScaleType.FIT_XY);
        document.setImageBitmap(iconUrl);

        return document;
    }

    /**
     * 创建圆角图标 (RelativeLayout)，会回收传入的图片
     */
    private static ImageView createBlurredIcon(Context context, Bitmap iconUrl, int top) {

        // 复制原图
        Bitmap overlay = iconUrl.copy(Bitmap.Config.RGB_565, true);
        iconUrl.recycle();

        RoundImageView blur = new RoundImageView(context);
        blur.setCornerRadius(54);
        blur.setId(View.generateViewId());

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(AdLayoutUtils.dpToPx(context, 80), AdLayoutUtils.dpToPx(context, 80)));
        textParams.topMargin = top - AdLayoutUtils.dpToPx(context, 80 / 2);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        blur.setLayoutParams(textParams);
        blur.setScaleType(ImageView.ScaleType.FIT_XY);
        blur.setImageBitmap(overlay);

        return blur;
    }

    /**
     * 创建描述文本
     */
    static TextView createDescription(Context context, String desc, int top, boolean showButton) {
        TextView entry = new TextView(context);
        entry.setTextColor(Color.BLACK);
        entry.setSingleLine(true);
        entry.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams bodyParams;
        if (showButton) {
            bodyParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 30)));
            bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
            entry.setGravity(Gravity.CENTER);
            bodyParams.topMargin = top + AdLayoutUtils.dpToPx(context, 26);
        } else {
            bodyParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 33)));
            entry.setTextSize(14);
            entry.setGravity(Gravity.CENTER_VERTICAL);
        }
        entry.setLayoutParams(bodyParams);
        entry.setText(desc);

        return entry;
    }

    /**
     * 创建子标题 (RelativeLayout)
     */
    private static TextView createSubtitle(Context context, View descriptionView, String desc) {
        TextView text = new TextView(context);
        text.setId(View.generateViewId());
        text.setTextColor(Color.BLACK);
        text.setSingleLine(true);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 30)));
        text.setTextSize(16);
        subtitleParams.addRule(RelativeLayout.ALIGN_BASELINE);
        text.setGravity(Gravity.CENTER);
        //هذا هو المرساة
        subtitleParams.addRule(RelativeLayout.BELOW, descriptionView.getId());
        subtitleParams.topMargin = AdLayoutUtils.dpToPx(context, 26);
        text.setLayoutParams(subtitleParams);
        text.setText(desc);

        return text;
    }

    /**
     * 创建内容文本 (RelativeLayout)
     */
    private static TextView createBodyText(Context context, View anchorView, String body) {
        TextView content = new TextView(context);
        content.setId(View.generateViewId());

        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setTextSize(17);
        content.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        content.setGravity(Gravity.CENTER);
        content.setMaxLines(2);
        content.setEllipsize(TextUtils.TruncateAt.END);
        content.setText(body);

        //هذا هو المرساة
        bodyParams.addRule(RelativeLayout.BELOW, anchorView.getId());
        bodyParams.leftMargin = AdLayoutUtils.dpToPx(context, 70);
        bodyParams.rightMargin = AdLayoutUtils.dpToPx(context, 70);
        bodyParams.topMargin = AdLayoutUtils.dpToPx(context, 33);
        content.setLayoutParams(bodyParams);

        return content;
    }

    /**
     * 创建标题
     */
    private static TextView createHeadline(Context context, String title) {
        TextView subtitle = new TextView(context);

        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdLayoutUtils.dpToPx(context, 50)));
        subtitle.setTextSize(20);
        subtitle.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setMaxLines(2);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setText(title);

        titleParams.leftMargin = AdLayoutUtils.dpToPx(context, 70);
        titleParams.rightMargin = AdLayoutUtils.dpToPx(context, 70);
        titleParams.topMargin = AdLayoutUtils.dpToPx(context, 159);
        subtitle.setLayoutParams(titleParams);

        return subtitle;
    }

    /**
     * 创建行动按钮
     */
    static TextView createActionButton(Context context, int top, boolean showButton, boolean covertMove) {
        TextView documents = new TextView(context);

        FrameLayout.LayoutParams layoutParams = null;
        // covertMove 为 true 时使用传入的 top，否则用预定义高度
        if (covertMove) {
            layoutParams = new FrameLayout.LayoutParams(AdLayoutUtils.dpToPx(context, 120), AdLayoutUtils.dpToPx(context, 40));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = top;
        } else {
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

        documents.setLayoutParams(layoutParams);
        documents.setTextColor(Color.WHITE);
        documents.setPadding(30, 10, 30, 10);
        documents.setTextSize(16);
        documents.setGravity(Gravity.CENTER);

        if (showButton) {
            documents.setText(CoreUtils.getResString(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        } else {
            documents.setText(CoreUtils.getResString(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            documents.setBackground(createRoundBackground(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        return documents;
    }

    /**
     * 创建行动按钮 (RelativeLayout)
     */
    private static TextView createActionButtonBelow(Context context, View readMeView, boolean showButton) {
        TextView documents = new TextView(context);

        RelativeLayout.LayoutParams layoutParams = null;
        layoutParams = new RelativeLayout.LayoutParams(AdLayoutUtils.dpToPx(context, 120), AdLayoutUtils.dpToPx(context, 40));
        layoutParams.addRule(RelativeLayout.BELOW, readMeView.getId());
        layoutParams.topMargin = AdLayoutUtils.dpToPx(context, 25);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        documents.setLayoutParams(layoutParams);
        documents.setTextColor(Color.WHITE);
        documents.setPadding(30, 10, 30, 10);
        documents.setTextSize(16);
        documents.setGravity(Gravity.CENTER);

        if (showButton) {
            documents.setText(CoreUtils.getResString(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            documents.setText(CoreUtils.getResString(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            documents.setBackground(createRoundBackground(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        return documents;
    }

    /**
     * 创建圆角背景颜色
     *
     * @return ShapeDrawable
     */
    static ShapeDrawable createRoundBackground(String colorString) {
        float outerR = 15;
        float[] outerRadii = {outerR, outerR, outerR, outerR, outerR, outerR, outerR, outerR};
        RoundRectShape roundRectShape =
                new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

        shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        return shapeDrawable;
    }

}
