/*
 * Reads package and device details: the WebView default user agent, the signing certificates of a
 * package, a hex digest of one certificate and the Base64 form of the app's first signature.
 * Failures generally end in an empty or null result rather than an exception reaching the caller.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebSettings;

import com.ap.android.trunk.sdk.StringDecoder;

import java.security.MessageDigest;

/**
 * 获取应用签名信息及UserAgent的工具类
 */
public final class PackageSignatureUtils {
    private static final String TAG = StringDecoder.decrypt(new byte[]{}, new byte[]{});

    private static String getUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent exists from API 17; below that, or when the call throws,
        // an empty string is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }
        return "";
    }

    private static Signature[] getPackageSignatures(Context context, String pkgName) {
        try {
            // Any failure, such as an unknown package name, gives null rather than an exception.
            return context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            return null;
        }
    }

    private static String getSignatureDigest(Signature signature, String algorithm) {
        byte[] cert = signature.toByteArray();
        String algorithmName = algorithm;
        String result = StringDecoder.decrypt(new byte[]{}, new byte[]{});
        try {
            // An unknown algorithm name throws NoSuchAlgorithmException, which the empty catch
            // turns into the default result.
            MessageDigest md = MessageDigest.getInstance(algorithmName);
            if (md == null) {
                return result;
            }
            byte[] digest = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (byte digestByte : digest) {
                // 0xFF & b gives 0..255 and | 0x100 forces three hex digits, so substring(1, 3)
                // keeps exactly two: byte 0x0A becomes 0x10A, "10a", then "0A"; byte -1 becomes
                // 0x1FF, "1ff", then "FF".
                String appendString = Integer.toHexString(0xFF & digestByte | 0x100).substring(1, 3);
                hexString.append(appendString.toUpperCase());
                hexString.append(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            }
            // Dropping the final character removes the separator appended after the last byte,
            // when that separator is one character long.
            return hexString.substring(0, hexString.length() - 1).toString();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 返回应用首个签名的Base64编码
     *
     * @return
     */
    public static String getSignatureBase64(Context context) {
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }
        try {
            Signature[] signatures = getPackageSignatures(context, packageName);
            // A null array from getPackageSignatures makes .length throw NullPointerException,
            // which the catch hands to handleExceptions before null is returned.
            if (signatures.length > 0) {
                // Base64.DEFAULT wraps output at 76 characters and ends it with a newline.
                return Base64.encodeToString(signatures[0].toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
        return null;
    }
}
