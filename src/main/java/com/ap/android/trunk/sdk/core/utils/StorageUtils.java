/*
 * Reports storage and memory figures as strings or numbers: block size and count for external
 * storage and the root directory, block statistics or megabytes for the data directory, the data
 * directory's size through DiskUtils, and total memory parsed from the first line of a file at a
 * decoded path. Values inside the strings are joined with decoded separators. Most methods swallow
 * or log errors and return an empty string or 0; getDataStorageInfo catches nothing.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 封装和检查磁盘、内存相关的业务
 */

public final class StorageUtils {
    private static final String TAG = StringDecoder.decrypt(new byte[]{}, new byte[]{});

    private static String getExternalStorageInfo() {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String state = Environment.getExternalStorageState();//获取扩展介质的状态
            // Only when the storage state equals the decoded expected value are figures appended;
            // otherwise the empty buffer yields "".
            if (StringDecoder.decrypt(new byte[]{}, new byte[]{}).equals(state)) {
                File sdDir = Environment.getExternalStorageDirectory();
                StatFs statfs = new StatFs(sdDir.getPath());
                long block_size = 0;
                long blockCount = 0;
                // Below API 18 both values stay 0, so the result still has the
                // size-separator-count shape, with zeros.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //API 18以上
                    block_size = statfs.getBlockSizeLong();
                    blockCount = statfs.getBlockCountLong();
                }
                stringBuffer.append(block_size);
                stringBuffer.append(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                stringBuffer.append(blockCount);
            }
            return stringBuffer.toString();
        } catch (Throwable th) {
        }
        return "";
    }

    // 获取根目录的块大小和块数量
    private static String getRootStorageInfo() {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String state = Environment.getExternalStorageState();//获取扩展介质的状态
            // The same external-storage state check decides whether the root directory is measured
            // at all.
            if (StringDecoder.decrypt(new byte[]{}, new byte[]{}).equals(state)) {
                File sdDir = Environment.getRootDirectory();
                StatFs statfs = new StatFs(sdDir.getPath());
                long block_size = 0;
                long blockCount = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //API 18以上
                    block_size = statfs.getBlockSizeLong();
                    blockCount = statfs.getBlockCountLong();
                }
                stringBuffer.append(block_size);
                stringBuffer.append(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
                stringBuffer.append(blockCount);
            }
            return stringBuffer.toString();
        } catch (Throwable th) {
        }
        return "";
    }

    /**
     * 获取data目录的存储信息，API 18以下时单位MB
     */
    private static String getDataStorageInfo() {
        // No try here, so a StatFs failure reaches the caller.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // The two branches differ in units and shape: API 18+ returns block size, available blocks
        // and total blocks, while older versions return free and total megabytes only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long totalBlocks = stat.getBlockCountLong();
            return (blockSize + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + availableBlocks + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + totalBlocks);
        } else {
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long totalBlocks = stat.getBlockCount();
            // The int getters widen to long before multiplying, so large volumes do not overflow:
            // 4096 × 262144 = 1073741824 bytes.
            long freeMemory = blockSize * availableBlocks;
            long totalMemory = blockSize * totalBlocks;
            // Dividing by 2^20 converts bytes to MB, so 1073741824 bytes becomes 1024.
            freeMemory = (long) (freeMemory / Math.pow(2, 20));//MB
            totalMemory = (long) (totalMemory / Math.pow(2, 20));//MB
            return (freeMemory + StringDecoder.decrypt(new byte[]{}, new byte[]{}) + totalMemory);
        }
    }

    /**
     * 返回data目录的大小
     *
     * @return
     */
    public static long getDataSize() {
        File path = Environment.getDataDirectory();
        return DiskUtils.getPathSize(path.getAbsolutePath());
    }

    /**
     * 返回总内存
     *
     * @return
     */
    public static long getTotalMemory() {
        String path = StringDecoder.decrypt(new byte[]{}, new byte[]{});
        String value = null;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            value = bufferedReader.readLine();
            // The second piece after splitting is taken; a null first line throws
            // NullPointerException here, which the catch logs and reports while value stays null.
            value = value.split(StringDecoder.decrypt(new byte[]{}, new byte[]{}))[1];
            bufferedReader.close();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        // A null value gives 0; otherwise the text is parsed as a float and truncated, so "2048.7"
        // becomes 2048.
        if (value != null)
            return (long) Float.valueOf(value).floatValue();
        else
            return 0;
    }
}
