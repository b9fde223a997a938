/*
 * Builds ad overlay views anchored to the bottom of the screen. Each one has a container sized
 * from the shared static size fields, a horizontally centered circle with a translucent background
 * and icon, a two-line text bar added only when DeviceInfo.isChineseLanguage() is true, and an
 * endlessly repeating ObjectAnimator on an icon. buildView first recomputes every size field from
 * the current screen and then picks a layout by type. createContainer and createTextBar read those
 * fields, so buildView or initSizes must run before either is called, or the views get zero sizes.
 */
package com.ap.android.trunk.sdk.ad.utils;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.widget.CircleBgView;
import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.DeviceInfo;

public final class AdViewBuilder {

    /**
     * Sized screenWidth by totalHeight, so the size fields must already be computed. The margin
     * number is converted as dp despite the parameter name, and zero or less falls back to 100 dp,
     * for example 300 px at density 3.
     */
    public static RelativeLayout createContainer(boolean withMargin, int pixels) {
        RelativeLayout container = new RelativeLayout(APCore.getContext());
        container.setBackgroundResource(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(AdViewBuilder.screenWidth, AdViewBuilder.totalHeight);
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL, pinning the container to the bottom middle of
        // a FrameLayout parent.
        rootLayoutParams.gravity = 81;
        if (withMargin) {
            int bottomMargin;
            if (pixels <= 0) {
                bottomMargin = 100;
            } else {
                bottomMargin = pixels;
            }

            rootLayoutParams.bottomMargin = AdLayoutUtils.dpToPx(APCore.getContext(), (float)bottomMargin);
        }

        container.setLayoutParams(rootLayoutParams);
        return container;
    }

    /**
     * Returns a vertical bar whose height textBlockHeight equals titleHeight + subtitleHeight, so
     * the title and subtitle rows fill it exactly.
     */
    public static ViewGroup createTextBar(String title) {
        LinearLayout lr = new LinearLayout(APCore.getContext());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, AdViewBuilder.textBlockHeight);
        // Rule 12 aligns the bar to the container's bottom and rule 14 centers it horizontally.
        rl.addRule(12);
        rl.addRule(14);
        lr.setLayoutParams(rl);
        lr.setOrientation(1);
        TextView textLr = new TextView(APCore.getContext());
        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(-1, AdViewBuilder.titleHeight);
        textLr.setLayoutParams(tl);
        textLr.setText(title);
        // Gravity 17 centers the text both ways, and style 1 is bold.
        textLr.setGravity(17);
        textLr.setTypeface(Typeface.defaultFromStyle(1));
        textLr.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // setTextSize(float) reads sp, and titleTextSize was converted from 53 px, so the title
        // renders at about 53 px.
        textLr.setTextSize((float)AdViewBuilder.titleTextSize);
        textLr.setShadowLayer(10.0F, 0.0F, 0.0F, Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        lr.addView(textLr);
        TextView textSr = new TextView(APCore.getContext());
        LinearLayout.LayoutParams ts = new LinearLayout.LayoutParams(-1, AdViewBuilder.subtitleHeight);
        textSr.setGravity(17);
        textSr.setLayoutParams(ts);
        textSr.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textSr.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        textSr.setTextSize((float)AdViewBuilder.subtitleTextSize);
        lr.addView(textSr);
        return lr;
    }

    /**
     * These are pixel sizes, except the two text sizes, which are in sp. They are shared by every
     * builder call and overwritten each time buildView or initSizes runs.
     */
    public static int iconSize;
    public static int totalHeight;
    public static int textBlockHeight;
    public static int subtitleHeight;
    public static int titleTextSize;
    public static int subtitleTextSize;
    public static int screenWidth;
    public static int screenHeight;
    public static int titleHeight;
    public static int circleSize;

    /**
     * On a 1080x1920 screen, circleSize is 30% of the shorter side 1080, which is 324, and
     * iconSize is 324 * 3 / 5 = 194. The row heights add 15 dp of padding to raw 53 px and 39 px;
     * at density 2.75 the padding is 41 px, giving 94 and 80, a text block of 174 and a total of
     * 324 + 174 = 498. totalHeight includes the text block even when no text bar is added.
     */
    private static void initSizes() {
        screenWidth = CoreUtils.getScreenWidth(APCore.getContext());
        screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
        double targetSize = (double)Math.min(screenWidth, screenHeight) * 0.3D;
        circleSize = (int)targetSize;
        iconSize = circleSize * 3 / 5;
        titleTextSize = AdLayoutUtils.pxToSp(APCore.getContext(), 53.0F);
        subtitleTextSize = AdLayoutUtils.pxToSp(APCore.getContext(), 39.0F);
        titleHeight = 53 + AdLayoutUtils.dpToPx(APCore.getContext(), 15.0F);
        subtitleHeight = 39 + AdLayoutUtils.dpToPx(APCore.getContext(), 15.0F);
        textBlockHeight = titleHeight + subtitleHeight;
        totalHeight = circleSize + textBlockHeight;
    }

    /**
     * Builds the play layout: a circleSize square centered horizontally at the container's top,
     * with the icon centered inside it (rule 13 is CENTER_IN_PARENT).
     */
    private static View buildWobbleView(boolean withMargin, int pixels) {
        RelativeLayout container = createContainer(withMargin, pixels);
        RelativeLayout circleContainer = new RelativeLayout(APCore.getContext());
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        circleParams.addRule(14);
        circleContainer.setLayoutParams(circleParams);
        CircleBgView circleBg = new CircleBgView(APCore.getContext());
        circleBg.setAlpha(0.3F);
        // The circle's position and radius come from half of circleSize, so the circle fits its
        // square; the y position also adds the container's current top.
        int radius = circleSize / 2;
        circleBg.setPositionX(radius);
        circleBg.setPositionY(container.getTop() + radius);
        circleBg.setRadius(radius);
        circleContainer.addView(circleBg);
        ImageView playIcon = new ImageView(APCore.getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(13);
        playIcon.setLayoutParams(iconParams);
        playIcon.setImageBitmap(APAdUIHelper.getAdPlayBitmap());
        circleContainer.addView(playIcon);
        container.addView(circleContainer);
        // Other languages get only the circle, though the container still reserves totalHeight.
        boolean isChinese = DeviceInfo.isChineseLanguage();
        if (isChinese) {
            container.addView(createTextBar(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        // Ten keyframes over 1300 ms: five alternating values, then five zeros, so the icon rests
        // over the last four of its nine intervals. A repeat count of -1 loops forever.
        ObjectAnimator posAnim = ObjectAnimator.ofFloat(playIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{-10.0F, 15.0F, -10.0F, 15.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        posAnim.setDuration(1300L);
        posAnim.setRepeatCount(-1);
        // The pivot, which rotation and scale properties use, is moved to the icon's bottom-left
        // corner.
        playIcon.setPivotX(0.0F);
        playIcon.setPivotY((float)iconSize);
        posAnim.start();
        posAnim.setStartDelay(500L);
        return container;
    }

    /**
     * Builds the same circle as the play layout, but stacks two equal-sized icons in its center.
     * The replay icon is added later, so it draws over the pause icon, and only the pause icon is
     * animated.
     */
    private static View buildBounceView(boolean withMargin, int pixels) {
        RelativeLayout container = createContainer(withMargin, pixels);

        // 创建圆形容器
        RelativeLayout circleContainer = new RelativeLayout(APCore.getContext());
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
        circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        circleContainer.setLayoutParams(circleParams);

        // 添加背景圆
        CircleBgView circleBg = new CircleBgView(APCore.getContext());
        circleBg.setAlpha(0.3F);
        int radius = circleSize / 2;
        circleBg.setPositionX(radius);
        circleBg.setPositionY(container.getTop() + radius);
        circleBg.setRadius(radius);
        circleContainer.addView(circleBg);

        // 添加暂停图标
        ImageView pauseIcon = new ImageView(APCore.getContext());
        RelativeLayout.LayoutParams pauseParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        pauseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pauseIcon.setLayoutParams(pauseParams);
        pauseIcon.setImageBitmap(APAdUIHelper.getAdPauseBitmap());
        circleContainer.addView(pauseIcon);

        // 添加重播图标
        ImageView replayIcon = new ImageView(APCore.getContext());
        RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        replayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        replayIcon.setLayoutParams(replayParams);
        replayIcon.setImageBitmap(APAdUIHelper.getAdReplayBitmap());
        circleContainer.addView(replayIcon);

        container.addView(circleContainer);

        // 添加文本栏
        if (DeviceInfo.isChineseLanguage()) {
            container.addView(createTextBar(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        // 创建弹跳动画
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(pauseIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{0.0F, -70.0F, 0.0F, -70.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        bounceAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnim.setDuration(1500L);
        bounceAnim.setRepeatCount(-1);
        bounceAnim.start();
        bounceAnim.setStartDelay(500L);

        return container;
    }

    /**
     * Applies the play layout's 1300 ms wobble to any view, with the pivot at its left edge and
     * the given y.
     */
    private static void startWobbleAnimation(View view, int pivotY) {
        ObjectAnimator wobbleAnim = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{-10.0F, 15.0F, -10.0F, 15.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        wobbleAnim.setDuration(1300L);
        wobbleAnim.setRepeatCount(-1);
        view.setPivotX(0.0F);
        view.setPivotY((float)pivotY);
        wobbleAnim.start();
        wobbleAnim.setStartDelay(500L);
    }

    /**
     * Applies the pause layout's 1500 ms bounce keyframes to any view, without touching its pivot.
     */
    private static void startBounceAnimation(View view) {
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{0.0F, -70.0F, 0.0F, -70.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        bounceAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnim.setDuration(1500L);
        bounceAnim.setRepeatCount(-1);
        bounceAnim.start();
        bounceAnim.setStartDelay(500L);
    }

    /**
     * Recomputes every size field with the same formulas as initSizes, so each call reflects the
     * latest screen size. It then builds by viewType: 2 gives the bouncing pause/replay layout, 3
     * the wobbling play layout, and any other value returns null.
     */
    private static View buildView(int viewType, boolean withMargin, int pixels) {
        View result = null;
        screenWidth = CoreUtils.getScreenWidth(APCore.getContext());
        screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
        double targetSize = (double)Math.min(screenWidth, screenHeight) * 0.3D;
        circleSize = (int)targetSize;
        iconSize = circleSize * 3 / 5;
        titleTextSize = AdLayoutUtils.pxToSp(APCore.getContext(), 53.0F);
        subtitleTextSize = AdLayoutUtils.pxToSp(APCore.getContext(), 39.0F);
        titleHeight = 53 + AdLayoutUtils.dpToPx(APCore.getContext(), 15.0F);
        subtitleHeight = 39 + AdLayoutUtils.dpToPx(APCore.getContext(), 15.0F);
        textBlockHeight = titleHeight + subtitleHeight;
        totalHeight = circleSize + textBlockHeight;
        RelativeLayout container;
        RelativeLayout circleContainer;
        RelativeLayout.LayoutParams circleParams;
        CircleBgView circleBg;
        int radius;
        ImageView playIcon;
        RelativeLayout.LayoutParams iconParams;
        boolean isChinese;
        ObjectAnimator posAnim;
        switch(viewType) {
            // This case follows buildBounceView step for step.
            case 2:
                container = createContainer(withMargin, pixels);
                circleContainer = new RelativeLayout(APCore.getContext());
                circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
                circleParams.addRule(14);
                circleContainer.setLayoutParams(circleParams);
                circleBg = new CircleBgView(APCore.getContext());
                circleBg.setAlpha(0.3F);
                radius = circleSize / 2;
                circleBg.setPositionX(radius);
                circleBg.setPositionY(container.getTop() + radius);
                circleBg.setRadius(radius);
                circleContainer.addView(circleBg);
                ImageView pauseIcon = new ImageView(APCore.getContext());
                RelativeLayout.LayoutParams pauseParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                pauseParams.addRule(13);
                pauseIcon.setLayoutParams(pauseParams);
                pauseIcon.setImageBitmap(APAdUIHelper.getAdPauseBitmap());
                circleContainer.addView(pauseIcon);
                ImageView replayIcon = new ImageView(APCore.getContext());
                RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                replayParams.addRule(13);
                replayIcon.setLayoutParams(replayParams);
                replayIcon.setImageBitmap(APAdUIHelper.getAdReplayBitmap());
                circleContainer.addView(replayIcon);
                container.addView(circleContainer);
                isChinese = DeviceInfo.isChineseLanguage();
                if (isChinese) {
                    container.addView(createTextBar(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(pauseIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{0.0F, -70.0F, 0.0F, -70.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
                bounceAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                bounceAnim.setDuration(1500L);
                bounceAnim.setRepeatCount(-1);
                bounceAnim.start();
                bounceAnim.setStartDelay(500L);
                result = container;
                break;
            // This case follows buildWobbleView step for step. It has no break, but as the last
            // case it simply leaves the switch.
            case 3:
                container = createContainer(withMargin, pixels);
                circleContainer = new RelativeLayout(APCore.getContext());
                circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
                circleParams.addRule(14);
                circleContainer.setLayoutParams(circleParams);
                circleBg = new CircleBgView(APCore.getContext());
                circleBg.setAlpha(0.3F);
                radius = circleSize / 2;
                circleBg.setPositionX(radius);
                circleBg.setPositionY(container.getTop() + radius);
                circleBg.setRadius(radius);
                circleContainer.addView(circleBg);
                playIcon = new ImageView(APCore.getContext());
                iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                iconParams.addRule(13);
                playIcon.setLayoutParams(iconParams);
                playIcon.setImageBitmap(APAdUIHelper.getAdPlayBitmap());
                circleContainer.addView(playIcon);
                container.addView(circleContainer);
                isChinese = DeviceInfo.isChineseLanguage();
                if (isChinese) {
                    container.addView(createTextBar(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                posAnim = ObjectAnimator.ofFloat(playIcon, StringDecoder.decode(new byte[]{}, new byte[]{}), new float[]{-10.0F, 15.0F, -10.0F, 15.0F, 10.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
                posAnim.setDuration(1300L);
                posAnim.setRepeatCount(-1);
                playIcon.setPivotX(0.0F);
                playIcon.setPivotY((float)iconSize);
                posAnim.start();
                posAnim.setStartDelay(500L);
                result = container;
        }

        return result;
    }
}
