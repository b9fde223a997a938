package com.ap.android.trunk.sdk.dynamic.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 把 apk/dex 文件加到宿主 ClassLoader 的 dex 列表最前面。
 */
public final class DexInjector {

    private static final String FIELD_PATH_LIST = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String FIELD_DEX_ELEMENTS = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String METHOD_MAKE_PATH_ELEMENTS = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void inject(ClassLoader hostClassLoader, File optimizedDirectory, List<File> files,
                              ClassInjecter.InjectCallback callback) throws Exception {
        Object pathList = ReflectionUtils.findField(hostClassLoader, FIELD_PATH_LIST).get(hostClassLoader);
        Method makePathElements = ReflectionUtils.findMethod(pathList, METHOD_MAKE_PATH_ELEMENTS,
                List.class, File.class, List.class);
        ArrayList<IOException> suppressedExceptions = new ArrayList<>();
        Object[] elements = (Object[]) makePathElements.invoke(pathList, new ArrayList<>(files),
                optimizedDirectory, suppressedExceptions);
        if (!suppressedExceptions.isEmpty()) {
            throw suppressedExceptions.get(0);
        }
        ReflectionUtils.prependToArrayField(pathList, FIELD_DEX_ELEMENTS, elements);
        callback.onSuccess();
    }
}
