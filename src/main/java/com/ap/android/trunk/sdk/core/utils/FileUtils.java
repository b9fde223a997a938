/*
 * Writes byte arrays to a file path, first deleting any existing file, either from the body of an
 * asynchronous HTTP GET or directly from a caller's bytes.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.core.utils.http.AsyncHttpClient;
import com.ap.android.trunk.sdk.core.utils.http.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 处理和文件相关的业务
 */
public final class FileUtils {

    /**
     * Write errors reach listener.failed with the exception message, and HTTP failures pass only
     * the message, dropping the code; cancel, before and after do nothing, so the listener hears
     * nothing on cancel.
     */
    public static void downloadFile(String url, final String path, final SmallFileLoadListener listener) {
        AsyncHttpClient.get(url, new HttpCallback() {
            @Override
            public void success(byte[] data) {
                try {
                    File cacheFile = new File(path);
                    // The result of delete is ignored; opening a FileOutputStream truncates the
                    // file anyway.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                    try {
                        fileOutputStream.write(data);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } finally {
                        // A second close after the successful one has no effect; it exists so the
                        // stream is still closed when write or flush throws.
                        fileOutputStream.close();
                    }
                    listener.success(new File(path));
                } catch (Exception e) {
                    listener.failed(e.getMessage());
                }
            }

            @Override
            public void fail(int code, String message) {
                listener.failed(message);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void before() {

            }

            @Override
            public void after() {

            }
        });
    }

    /**
     * Same steps as the download path, but errors propagate to the caller instead of reaching a
     * listener.
     */
    private static void saveBytesToFile(String path, byte[] bytes) throws Exception {
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
        try {
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();
        } finally {
            fileOutputStream.close();
        }
    }

    private static void saveBytes(String path, byte[] bytes) throws Exception {
        File destFile = new File(path);
        if (destFile.exists()) {
            destFile.delete();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        try {
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();
        } finally {
            fileOutputStream.close();
        }
    }
}
