/*
 * Puts an interactive hint on a splash ad container and turns a physical device motion into an ad
 * click. startShake first builds a ShakeDetector and registers it with the system SensorManager,
 * choosing the accelerometer or the gyroscope by the detector's sensorType. Only when registration
 * succeeds does it go on. It then sizes the hint through static AdViewBuilder fields, builds a
 * looping animated layout for adSize.width 2 or 3, and attaches a listener that reports a TWIST or
 * SHAKE interaction to the ad. Last, it adds the layout to the container. stopShake undoes the
 * registration and clears the detector so the object can start again.
 */
package com.ap.android.trunk.sdk.ad.api.splash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ap.android.trunk.sdk.ad.APAdUIHelper;
import com.ap.android.trunk.sdk.ad.bean.AdSize;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.api.ClickInfo;
import com.ap.android.trunk.sdk.ad.utils.AdLayoutUtils;
import com.ap.android.trunk.sdk.ad.utils.AdViewBuilder;
import com.ap.android.trunk.sdk.ad.utils.ShakeDetector;
import com.ap.android.trunk.sdk.ad.widget.CircleBgView;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceInfo;
import com.ap.android.trunk.sdk.StringDecoder;

/**
 * 开屏摇一摇区域渲染类
 */
public final class SplashShakeHint {


    /**
     * Ad that receives the click when a motion is detected; it may be null, in which case onShake
     * does nothing.
     */
    final APIBaseAD ad;
    public final ViewGroup container;
    /**
     * Set by startShake and cleared by stopShake; between those calls it holds the sensor manager
     * and the listener.
     */
    public ShakeDetector shakeDetector;
    /**
     * True only while the detector is registered with the sensor manager; stopShake reads it to
     * skip all work when startShake returned early or never ran.
     */
    public boolean shakeRegistered = false;

    public SplashShakeHint(ViewGroup container, APIBaseAD ad) {
        this.ad = ad;
        this.container = container;
    }

    /**
     * A null container or adSize makes the call do nothing. adSize.width selects the layout: 2
     * shows the replay bitmap and reports TWIST, while 3 shows the play bitmap and reports SHAKE.
     */
    public void startShake(final AdSize adSize, boolean showText, int circleSize) {
        if (container != null && adSize != null) {
            shakeDetector = new ShakeDetector(container.getContext(), adSize.width, adSize.scale, adSize.height);
            // The sensor manager is fetched through the detector's own context; a null result
            // leaves sensor null below, so registration is skipped.
            shakeDetector.sensorManager = (SensorManager) shakeDetector.context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Sensor sensor;
            if (shakeDetector.sensorManager != null) {
                if (shakeDetector.sensorType == ShakeDetector.MODE_ACCELEROMETER) {
                    sensor = shakeDetector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else if (shakeDetector.sensorType == ShakeDetector.MODE_GYROSCOPE) {
                    sensor = shakeDetector.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                } else {
                    // A sensorType that matches neither mode gets no sensor, which makes
                    // startShake return before it builds any view.
                    sensor = null;
                }
            } else {
                sensor = null;
            }
            // registerListener returns false when the sensor cannot be used; the short-circuit
            // keeps it from being called with a null sensor.
            shakeRegistered = sensor != null && shakeDetector.sensorManager.registerListener(shakeDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
            if (!shakeRegistered) {
                // Returning here means no hint is shown and no listener is attached, so the ad
                // receives no motion clicks.
                return;
            }
            // 初始化摇一摇区域的尺寸
            AdViewBuilder.screenWidth = CoreUtils.getScreenWidth(APCore.getContext());
            AdViewBuilder.screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
            // Worked numbers for a 1080x2340 screen: circleSize = 1080 * 0.3 = 324, and iconSize =
            // 324 * 3 / 5 = 194 after integer division. If dpToPx(15) gives 45, titleHeight is 98,
            // subtitleHeight is 84, textBlockHeight is 182 and totalHeight is 506. Both branches
            // below read circleSize and iconSize, so these must be assigned first.
            AdViewBuilder.circleSize = (int) (Math.min(AdViewBuilder.screenWidth, AdViewBuilder.screenHeight) * 0.3);
            AdViewBuilder.iconSize = AdViewBuilder.circleSize * 3 / 5;
            AdViewBuilder.titleTextSize = AdLayoutUtils.spToPx(APCore.getContext(), 53.0f);
            AdViewBuilder.subtitleTextSize = AdLayoutUtils.spToPx(APCore.getContext(), 39.0f);
            AdViewBuilder.titleHeight = AdLayoutUtils.dpToPx(APCore.getContext(), 15.0f) + 53;
            AdViewBuilder.subtitleHeight = AdLayoutUtils.dpToPx(APCore.getContext(), 15.0f) + 39;
            AdViewBuilder.textBlockHeight = AdViewBuilder.titleHeight + AdViewBuilder.subtitleHeight;
            AdViewBuilder.totalHeight = AdViewBuilder.circleSize + AdViewBuilder.textBlockHeight;
            RelativeLayout shakeLayout = null;
            switch (adSize.width) {
                case 2:
                    shakeLayout = AdViewBuilder.createContainer(showText, circleSize);
                    // 创建外部RelativeLayout
                    RelativeLayout bottomContainer = new RelativeLayout(APCore.getContext());
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(AdViewBuilder.circleSize, AdViewBuilder.circleSize);
                    rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    bottomContainer.setLayoutParams(rlParams);

                    // 创建外层圆背景
                    CircleBgView circleViewTop = new CircleBgView(APCore.getContext());
                    circleViewTop.setAlpha(0.3f);
                    circleViewTop.setPositionX(AdViewBuilder.circleSize / 2);
                    // getTop() is read before the layout has been measured, while a view's top is
                    // still 0, so the circle's centre falls at circleSize / 2, the middle of the
                    // square bottomContainer.
                    circleViewTop.setPositionY(AdViewBuilder.circleSize / 2 + shakeLayout.getTop());
                    circleViewTop.setRadius(AdViewBuilder.circleSize / 2);
                    bottomContainer.addView(circleViewTop);

                    ImageView twistIcon = new ImageView(APCore.getContext());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AdViewBuilder.iconSize, AdViewBuilder.iconSize);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    twistIcon.setLayoutParams(params);
                    twistIcon.setImageBitmap(APAdUIHelper.getAdReplayBitmap());

                    bottomContainer.addView(twistIcon);

                    // A second, unanimated copy of the same bitmap is added after twistIcon, so it
                    // is drawn over it in the same centred spot; only twistIcon is handed to the
                    // animator.
                    ImageView imageViewOverlay = new ImageView(APCore.getContext());
                    RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(AdViewBuilder.iconSize, AdViewBuilder.iconSize);
                    overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageViewOverlay.setLayoutParams(overlayParams);
                    imageViewOverlay.setImageBitmap(APAdUIHelper.getAdReplayBitmap());

                    bottomContainer.addView(imageViewOverlay);

                    shakeLayout.addView(bottomContainer);

                    // The text bar is added only when the device language is Chinese; otherwise
                    // the hint consists of the circle and icons alone.
                    if (DeviceInfo.isChineseLanguage()) {
                        View textView = AdViewBuilder.createTextBar(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        shakeLayout.addView(textView);
                    }
                    // Nine evenly spaced keyframes split the 1500 ms cycle into eight steps of
                    // 187.5 ms. Both moves to -70 happen in the first 750 ms, the value then holds
                    // at 0 for the last 750 ms, and the cycle repeats forever.
                    ObjectAnimator twistAnimator = ObjectAnimator.ofFloat(twistIcon,
                            StringDecoder.decode(new byte[]{}, new byte[]{}), 0f, -70f, 0f, -70f, 0f, 0f, 0f, 0f, 0f);
                    twistAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    twistAnimator.setDuration(1500);
                    twistAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    twistAnimator.start();
                    twistAnimator.setStartDelay(500);
                    break;
                case 3:
                    shakeLayout = AdViewBuilder.createContainer(showText, circleSize);
                    // 创建外部RelativeLayout
                    RelativeLayout shakeLayoutTop = new RelativeLayout(APCore.getContext());
                    RelativeLayout.LayoutParams shakeCircleParams = new RelativeLayout.LayoutParams(AdViewBuilder.circleSize, AdViewBuilder.circleSize);
                    shakeCircleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    shakeLayoutTop.setLayoutParams(shakeCircleParams);
                    // 创建外层圆背景
                    CircleBgView circleView = new CircleBgView(APCore.getContext());
                    circleView.setAlpha(0.3f);
                    circleView.setPositionX(AdViewBuilder.circleSize / 2);
                    circleView.setPositionY(AdViewBuilder.circleSize / 2 + shakeLayout.getTop());
                    circleView.setRadius(AdViewBuilder.circleSize / 2);
                    shakeLayoutTop.addView(circleView);

                    ImageView shakeIcon = new ImageView(APCore.getContext());
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AdViewBuilder.iconSize, AdViewBuilder.iconSize);
                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    shakeIcon.setLayoutParams(iconParams);
                    shakeIcon.setImageBitmap(APAdUIHelper.getAdPlayBitmap());
                    shakeLayoutTop.addView(shakeIcon);
                    shakeLayout.addView(shakeLayoutTop);


                    if (DeviceInfo.isChineseLanguage()) {
                        View textView = AdViewBuilder.createTextBar(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        shakeLayout.addView(textView);
                    }
                    // A pivot at x 0 and y iconSize is the icon's bottom-left corner. It is set
                    // before the animator starts, so every frame moves around that point.
                    int pivotY = AdViewBuilder.iconSize;
                    // Ten keyframes give nine steps of about 144 ms in the 1300 ms cycle. The
                    // motion between -10 and 15 fills the first five steps, about 722 ms, and the
                    // rest of the cycle holds at 0.
                    ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(shakeIcon,
                            StringDecoder.decode(new byte[]{}, new byte[]{}), -10f, 15f, -10f, 15f, 10f, 0, 0, 0, 0, 0);
                    shakeAnimator.setDuration(1300);
                    shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    shakeIcon.setPivotX(0);
                    shakeIcon.setPivotY(pivotY);
                    shakeAnimator.start();
                    shakeAnimator.setStartDelay(500);
                    break;
            }
            // 设置监听事件
            shakeDetector.listener = new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    // A motion is reported as a click with every coordinate at 0 and with the
                    // container's current size. The interaction type is set before handleClick is
                    // called.
                    if (ad != null) {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.upX = 0;
                        clickInfo.upY = 0;
                        clickInfo.downY = 0;
                        clickInfo.downX = 0;
                        clickInfo.width = container.getWidth();
                        clickInfo.height = container.getHeight();
                        if (adSize.width == 2) {
                            ad.setInteractiveType(APIBaseAD.InteractiveType.TWIST);
                        } else {
                            ad.setInteractiveType(APIBaseAD.InteractiveType.SHAKE);
                        }
                        ad.handleClick(clickInfo);
                    }
                }
            };

            // The hint is added last, after the listener is already in place.
            container.addView(shakeLayout);
        }
    }

    /**
     * Returns at once when nothing is registered, so repeated calls do nothing. Otherwise it
     * unregisters the detector, drops its manager and listener, and clears both fields so that a
     * later startShake begins fresh.
     */
    public void stopShake() {
        if (shakeDetector == null || !shakeRegistered) {
            return;
        }
        if (shakeDetector.sensorManager != null) {
            shakeDetector.sensorManager.unregisterListener(shakeDetector);
            shakeDetector.sensorManager = null;
        }
        shakeDetector.listener = null;
        shakeDetector = null;
        shakeRegistered = false;
    }

}
