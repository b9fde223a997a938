/*
 * Reports available bytes through StatFs for the partition holding a path, and whether a path
 * exists, with a null path counting as absent.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.os.StatFs;

import java.io.File;

/**
 * 磁盘与文件
 */
public final class DiskUtils {

    /**
     * 路径所在分区的可用字节数，读取失败时为 0
     */
    public static long getPathSize(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
