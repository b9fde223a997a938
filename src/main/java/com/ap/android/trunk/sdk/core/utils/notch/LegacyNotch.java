/*
 * Detects a notch by comparing a system property with an expected value. When a notch is present,
 * its height comes from either the status bar height or a dimension resource, chosen by a global
 * setting. Entering full screen first runs the whole exit path and then applies the shared notch
 * flags, so the reflective window call made in exit also happens on entry. On API 26 and up, exit
 * invokes a Window method looked up by name when a notch is detected, and swallows any failure.
 */
package com.ap.android.trunk.sdk.core.utils.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.display.base.BaseNotch;
import com.ap.android.trunk.sdk.core.utils.display.base.NotchCallback;
import com.ap.android.trunk.sdk.core.utils.SystemPropertyReader;

import java.lang.reflect.Method;

public class LegacyNotch extends BaseNotch {
    private static final String EMPTY = "";
    @Override
    public final boolean hasNotch(Window window) {
        String expected = StringDecoder.decode(new byte[]{}, new byte[]{});
        String propertyKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        // The window is not read, so the result depends only on the device and a null window is
        // accepted.
        return expected.equals(SystemPropertyReader.getProperty(propertyKey, ""));
    }

    @Override
    public final int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        // This check comes after hasNotch because hasNotch ignores the window and can return true
        // for null.
        if (window == null) {
            return 0;
        }
        Context context = window.getContext();
        boolean settingEnabled = Settings.Global.getInt(window.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1;
        int height;
        // A setting value of 1 selects the status bar height. Any other value, including an absent
        // setting read as 0, uses the dimension resource when its id is positive and the status
        // bar height otherwise.
        if (settingEnabled) {
            height = NotchUtils.getStatusBarHeight(context);
        } else {
            int identifier = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            height = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier)
                    : NotchUtils.getStatusBarHeight(context);
        }
        return height;
    }

    // Falls back to the status bar height when the resource is not defined.
    private static int getDimensionOrFallback(Context context) {
        // Same lookup as the non-setting branch of getNotchHeight: getIdentifier returns 0 when
        // nothing matches, and 0 selects the fallback.
        int identifier = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier)
                : NotchUtils.getStatusBarHeight(context);
    }

    @Override
    public final void enterFullScreen(Activity activity, NotchCallback callback) {
        // Exit runs first, which resets the base full-screen state and makes the reflective layout
        // call before the notch flags are applied.
        exitFullScreen(activity, callback);
        if (hasNotch(activity.getWindow())) {
            NotchUtils.applyNotchFlags(activity.getWindow());
        }
    }

    @Override
    public final void exitFullScreen(Activity activity, NotchCallback callback) {
        super.exitFullScreen(activity, callback);
        // Below API 26 (Oreo) the reflective call is skipped whether or not a notch is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasNotch(activity.getWindow())) {
                try {
                    // getMethod finds only public methods, including inherited ones, that take a
                    // single int parameter.
                    Method method = Window.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    // The three flags are OR-ed into one int: stable layout, layout behind the
                    // status bar, and layout behind the navigation bar.
                    method.invoke(activity.getWindow(), View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                } catch (Exception e) {
                    // Any lookup or invocation failure is printed and ignored, leaving the window
                    // as the base exit left it.
                    e.printStackTrace();
                }
            }

        }
    }

    private static boolean isGlobalSettingEnabled(Context context) {
        // Reads the same global setting as getNotchHeight: 1 means enabled, and an absent setting
        // counts as 0.
        return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}), 0) == 1;
    }
}
