/*
 * Looks up resource ids by name in this app's package, with one thin wrapper per resource type
 * over Resources.getIdentifier.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

/**
 * 按名称取本应用的资源 id（layout、id、drawable、string、style），找不到时为 0
 */
public final class IdentifierGetter {

    private static int getIdentifier(Context context, String name, String type) {
        // The package is always context.getPackageName(); a lookup by name runs on every call and
        // is slower than reading a compiled R field.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIDIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleIdentifier(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
