/*
 * Writes an InputStream's whole content to a file path, creating missing parent directories, and
 * reports success as a boolean.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 把流写入文件
 */
public final class FileWriteUtils {

    /**
     * 写入 targetPath（必要时创建上级目录），写完关闭流
     *
     * @return 写入成功时返回 true
     */
    public static boolean writeToFile(String targetPath, InputStream in) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // The stream is read fully into memory before the file is opened, so a read failure
            // leaves any existing file untouched.
            byte[] data = Converter.toByteArray(in);
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(data);
                out.flush();
            } finally {
                // Closing in finally releases the file even when write or flush throws; an
                // existing file is truncated and overwritten.
                out.close();
            }
            return true;
        } catch (Exception e) {
            LogUtils.w(FileWriteUtils.class.getSimpleName(), e.toString());
            return false;
        }
    }
}
