/*
 * Gunzips a byte array in memory; null input gives null, and data that isn't valid gzip raises
 * IOException.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压服务端返回的 gzip 数据
 */
public final class CompressionUtils {

    public static byte[] decompress(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        return Converter.toByteArray(new GZIPInputStream(new ByteArrayInputStream(data)));
    }
}
