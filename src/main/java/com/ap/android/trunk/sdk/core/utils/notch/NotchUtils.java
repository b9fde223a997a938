package com.ap.android.trunk.sdk.core.utils.notch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ap.android.trunk.sdk.core.utils.display.base.BaseNotch;
import com.ap.android.trunk.sdk.core.utils.display.base.NotchCallback;

/**
 * 异形屏适配：按系统版本选择适配方式
 */
public final class NotchUtils {

    private static volatile NotchUtils instance;
    private final BaseNotch notch;

    private NotchUtils() {
        notch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new CutoutShortEdgeNotch() : new NoCutoutNotch();
    }

    public static NotchUtils getInstance() {
        if (instance == null) {
            synchronized (NotchUtils.class) {
                if (instance == null) {
                    instance = new NotchUtils();
                }
            }
        }
        return instance;
    }

    public void applyFullScreenUseStatus(Activity activity, NotchCallback callback) {
        notch.enterFullScreen(activity, callback);
    }

    public void applyFullScreenDontUseStatus(Activity activity, NotchCallback callback) {
        notch.exitFullScreen(activity, callback);
    }

    public static void adaptDialog(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        applyNotchFlags(window);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 让内容延伸到状态栏区域
     */
    public static void applyNotchFlags(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
