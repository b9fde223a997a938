/*
 * Wraps one APK file in a list and passes it to DexInjector for injection into the host class
 * loader. A throw during that call is passed to the callback's onFailure.
 */
package com.ap.android.trunk.sdk.dynamic.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassInjecter {

    public static void inject(ClassLoader hostClassLoader, File apkFile, File optimizedDirectory, InjectCallback callback) {
        try {
            List<File> patchedFiles = new ArrayList<>();
            patchedFiles.add(apkFile);
            DexInjector.inject(hostClassLoader, optimizedDirectory, patchedFiles, callback);
        } catch (Throwable e) {
            callback.onFailure(e);
        }
    }

    public interface InjectCallback {
        void onSuccess();
        void onFailure(Throwable e);
    }

}
