/*
 * Produces a Uri for a file by calling, through reflection, a static method on one of two optional
 * classes that are resolved by name when the class is initialised. The primary class is preferred.
 * When neither class loaded, or the call fails, Uri.EMPTY is returned.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.net.Uri;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.File;
import java.lang.reflect.Method;

public final class ShareUriHelper {

    private static final String tag = StringDecoder.decode(
      new byte[]{},
      new byte[]{});

    /**
     * Package-visible fields, set by the static block; null means the class could not be loaded.
     */
    static Class<?> primaryClass;
    static Class<?> secondaryClass;


    static {
        // The first lookup catches only ClassNotFoundException, while the second catches any
        // Exception.
        try {
            primaryClass = Class.forName(
              StringDecoder.decode(new byte[]{},
                new byte[]{}));
        } catch (ClassNotFoundException ignored) {
            primaryClass = null;
        }
        try {
            secondaryClass = Class.forName(
              StringDecoder.decode(new byte[]{},
                new byte[]{}));
        } catch (Exception ignored) {
            secondaryClass = null;
        }
    }

    /**
     * Looks up a method taking Context, String and File on whichever class is present, primary
     * first. It is invoked with a null receiver, so it must be static. A failed lookup or
     * invocation is logged and leaves Uri.EMPTY; the result is null only if the invoked method
     * itself returns null.
     */
    private static Uri getUriForFile(Context context, String authority, File file) {
        Uri value = Uri.EMPTY;

        try {
            Method method = null;
            if (primaryClass != null) {
                method = ShareUriHelper.primaryClass.getMethod(
                  StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                  Context.class, String.class, File.class);
                LogUtils.i(tag,
                  StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            } else if (secondaryClass != null) {
                method = ShareUriHelper.secondaryClass.getMethod(
                  StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                  Context.class, String.class, File.class);
                LogUtils.i(tag,
                  StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            }

            if (null != method) {
                value = (Uri) method.invoke(null, context, authority, file);
            }
        } catch (Exception e) {
            LogUtils.w(tag,
              StringDecoder.decode(new byte[]{},
                new byte[]{}), e);
        }

        return value;
    }

    /**
     * Tells callers whether the preferred class was found.
     */
    public static boolean hasPrimaryClass() {
        return primaryClass != null;
    }
}
