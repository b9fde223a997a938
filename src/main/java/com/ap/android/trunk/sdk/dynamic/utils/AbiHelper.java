/*
 * Works out which ABI the app's native code uses by reflecting into this class's loader for its
 * list of loaded file entries. resolveAbi maps known library names to an ABI label, then checks
 * for a marker file, then falls back to the device's primary ABI. hasFileInDirs checks whether a
 * named file exists under any of those same entries.
 */
package com.ap.android.trunk.sdk.dynamic.utils;

import android.os.Build;
import android.util.Log;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbiHelper {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String LIB_NAME_PRIMARY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String LIB_NAME_SECONDARY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String LIB_NAME_TERTIARY = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String MARKER_FILE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * Returns the first supported ABI on API 21 and above, or Build.CPU_ABI on older devices. It
     * returns null when the supported list is empty.
     */
    private static String getCpuAbi() {
        String abi;
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            abi = abis.length > 0 ? abis[0] : null;
        } else {
            abi = Build.CPU_ABI;
        }

        return abi;
    }

    public static String resolveAbi() {

        String abi = null;

        List<File> loadedFiles = getLoadedFiles();
        // When the entries cannot be read, null is returned with no device fallback.
        if (loadedFiles != null) {

            // The last matching entry decides.
            for (File loadedFile : loadedFiles) {
                String name = loadedFile.getName();
                // Both the primary and secondary names yield the secondary label. For entries
                // [secondary, tertiary] the result is the tertiary label.
                if (name.equals(LIB_NAME_PRIMARY) || name.equals(LIB_NAME_SECONDARY)) {
                    abi = LIB_NAME_SECONDARY;
                } else if (name.equals(LIB_NAME_TERTIARY)) {
                    abi = LIB_NAME_TERTIARY;
                }
            }

            // The marker file is only consulted when no library name matched, and it implies the
            // tertiary label.
            if (abi == null) {

                for (File loadedFile : loadedFiles) {
                    if (loadedFile.getName().equals(MARKER_FILE_NAME)) {
                        abi = LIB_NAME_TERTIARY;
                    }
                }

                // This falls back to the device ABI using the same rule as getCpuAbi.
                if (abi == null) {
                    LogUtils.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

                    if (Build.VERSION.SDK_INT >= 21) {
                        String[] abis = Build.SUPPORTED_ABIS;
                        abi = abis.length > 0 ? abis[0] : null;
                    } else {
                        abi = Build.CPU_ABI;
                    }
                }
            }

        }

        return abi;
    }

    // Reads the file entries held by this class's loader through reflection; they may be kept as a list or as an array.
    private static List<File> getLoadedFiles() {
        try {
            ClassLoader classLoader = AbiHelper.class.getClassLoader();
            Object loaderInternals = ReflectionUtils.findField(classLoader, StringDecoder.decode(new byte[]{25, -44, 60, -93, 27, -42, 2, -29, 25, -96, 43, -82}, new byte[]{})).get(AbiHelper.class.getClassLoader());
            Field filesField = ReflectionUtils.findField(loaderInternals, StringDecoder.decode(new byte[]{}, new byte[]{}));

            List<File> result = new ArrayList<>();

            try {
                // When the field holds an array, this cast throws ClassCastException and the array
                // branch below copies the elements instead.
                result = (List<File>) filesField.get(loaderInternals);

            } catch (Exception e) {
                File[] fileArray = (File[]) filesField.get(loaderInternals);
                if (fileArray != null) {
                    for (File file : fileArray) {
                        result.add(file);
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    /**
     * Checks entry + separator + fileName for each loaded entry and returns true on the first
     * match. It returns false if nothing matches or on any error, including entries that cannot be
     * read.
     */
    public static boolean hasFileInDirs(final String fileName) {
        try {
            List<File> pathList = getLoadedFiles();
            for (File zipPathFile : pathList) {
                File file = new File(zipPathFile.getAbsolutePath() + File.separator + fileName);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
        }

        return false;
    }
}
