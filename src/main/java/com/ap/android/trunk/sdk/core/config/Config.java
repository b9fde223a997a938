/*
 * Holds SDK-wide settings as mutable static fields, most of them filled by StringDecoder.decode
 * when the class first loads, and builds internal package names from SDK_MAIN_PKG.
 */
package com.ap.android.trunk.sdk.core.config;

import com.ap.android.trunk.sdk.StringDecoder;

/**
 * 配置项
 */
public class Config {
    public static String DEFAULT_CONFIG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * okhttp线程池大小
     */
    public static int OKHTTP_THREAD_POOL_SIZE = 2;

    public static String SDK_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String RELEASE_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String SDK_CHANNEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static boolean BLOCK_SPECIFIC_DEVICE = false;
    /**
     * SDK主包名
     */
    public static String SDK_MAIN_PKG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 拼接内部包名
     */
    public static String splicing(String sub) {
        // SDK_MAIN_PKG is read at each call, so reassigning that public field changes later
        // results; it and sub are passed to the format in that order.
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), SDK_MAIN_PKG, sub);
    }
}
