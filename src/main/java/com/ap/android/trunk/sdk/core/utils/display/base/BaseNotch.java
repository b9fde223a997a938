package com.ap.android.trunk.sdk.core.utils.display.base;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 异形屏（刘海、水滴、挖孔）适配的基类：默认只处理全屏标志
 */
public abstract class BaseNotch {

    public abstract boolean hasNotch(Window window);

    public abstract int getNotchHeight(Window window);

    /**
     * 全屏并占用状态栏区域
     */
    public void enterFullScreen(Activity activity, NotchCallback callback) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void enterFullScreenCompat(Activity activity, NotchCallback callback) {
        enterFullScreen(activity, callback);
    }

    public void updateFullScreen(Activity activity, NotchCallback callback) {
        enterFullScreen(activity, callback);
    }

    /**
     * 全屏但不占用状态栏区域
     */
    public void exitFullScreen(Activity activity, NotchCallback callback) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
