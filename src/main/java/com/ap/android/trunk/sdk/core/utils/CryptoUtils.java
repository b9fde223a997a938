/*
 * Encrypts and decrypts byte arrays, and computes message digests as hex strings. Every cipher
 * call goes through crypt, which builds a key object, an IV object and a cipher by reflection from
 * decoded class and method names. It then initialises the cipher with the requested mode and runs
 * it once over the whole input. encrypt and decrypt use the class-wide key and iv fields, while
 * the WithKey variants take strings from the caller. Each digest helper gets a MessageDigest by a
 * decoded algorithm name and returns the result as hex; they differ in input type (string, bytes,
 * stream) and in how the hex is formatted.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Cipher;

public final class CryptoUtils {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Default IV and key strings for encrypt and decrypt; crypt turns them into bytes with the
     * platform default charset.
     */
    private static String iv = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static String key = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * 私有的默认加密方法
     */
    private static byte[] encrypt(byte[] data) {
        return crypt(data, key, iv, javax.crypto.Cipher.ENCRYPT_MODE);
    }

    /**
     * 使用指定的加密秘钥加密
     */
    public static byte[] encryptWithKey(byte[] data, String keyStr, String ivStr) {
        // A null keyStr or ivStr makes crypt throw inside its try block, so this call returns null
        // instead of throwing.
        return crypt(data, keyStr, ivStr, javax.crypto.Cipher.ENCRYPT_MODE);
    }

    /**
     * 私有的默认解密方法
     */
    private static byte[] decrypt(byte[] data) {
        return crypt(data, key, iv, Cipher.DECRYPT_MODE);
    }

    /**
     * 使用指定的解密秘钥解密
     */
    public static byte[] decryptWithKey(byte[] data, String keyStr, String ivStr) {
        return crypt(data, keyStr, ivStr, Cipher.DECRYPT_MODE);
    }


    /**
     * 通过反射加密或解密数据，失败时返回 null
     */
    private static byte[] crypt(byte[] data, String keyStr, String ivStr, int decodeMode) {
        // Stays null whenever any step below throws, so callers must treat null as failure.
        byte[] result = null;
        try {
            // The key object is constructed reflectively with one argument, the key string's
            // default-charset bytes.
            Object secretKeySpec = ReflectUtils.reflect(ReflectUtils
                    .forName(StringUtils.base64Decode(StringDecoder.decode(new byte[]{}, new byte[]{}))))
                    .newInstance(new Object[]{keyStr.getBytes()}).value;
            // The IV object takes the IV string's bytes plus a second decoded string argument.
            Object ivParameterSpec = ReflectUtils.reflect(ReflectUtils
                    .forName(StringUtils.base64Decode(StringDecoder.decode(new byte[]{},
                            new byte[]{}))))
                    .newInstance(ivStr.getBytes(),
                            StringUtils.base64Decode(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .value;
            // The cipher is obtained by calling a decoded method name on the reflected class with
            // an empty argument list.
            Object cipher = ReflectUtils.reflect(ReflectUtils.forName(StringUtils
                    .base64Decode(StringDecoder.decode(new byte[]{}, new byte[]{}))))
                    .method(StringUtils
                            .base64Decode(StringDecoder.decode(new byte[]{}, new byte[]{})),
                            new Object[]{}).value;
            // Initialisation must come before the final call below; the arguments are passed as
            // mode, IV object, key object, and decodeMode picks encrypt or decrypt from Cipher's
            // constants.
            ReflectUtils.reflect(cipher).method(StringUtils
                            .base64Decode(StringDecoder.decode(new byte[]{}, new byte[]{})),
                    new Object[]{
                            decodeMode,
                            ivParameterSpec,
                            secretKeySpec
                    });

            // Processes the whole data array in a single call and casts the returned value to
            // byte[].
            result = (byte[]) ReflectUtils.reflect(cipher).method(StringUtils
                    .base64Decode(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    , new Object[]{
                            data
                    }).value;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * 计算摘要，以大写十六进制字符串返回
     *
     * @param str String to digest.
     */
    public static final String hashToUpperHex(String str) {
        MessageDigest digest = null;
        // Null input returns null before any digest work is done.
        if (str == null) {
            return null;
        }
        try {
            digest = java.security.MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            digest.reset();
            // The string is encoded with a decoded charset name before hashing.
            digest.update(str.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (NoSuchAlgorithmException e) {
            CoreUtils.handleExceptions(e);
        } catch (UnsupportedEncodingException e) {
            CoreUtils.handleExceptions(e);
        }
        byte[] result = digest.digest();
        StringBuffer sb = new StringBuffer();
        // Each byte is masked to 0..255 before rendering; a single-character result gets a decoded
        // prefix. For example, 0x0A yields "a" and is prefixed, while 0xAB yields "ab" and is
        // appended unchanged.
        for (int i = 0; i < result.length; i++) {
            if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(Integer.toHexString(0xFF & result[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & result[i]));
            }
        }
        // Locale.US keeps the uppercase conversion independent of the device locale.
        return sb.toString().toUpperCase(Locale.US);
    }

    /**
     * Hashes the string's default-charset bytes and formats them with Converter.toHex and a false
     * flag; any exception, including one from a null str, gives null.
     */
    private static String digestHex(String str) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest
                    .getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            digest.update(str.getBytes());

            return Converter
                    .toHex(digest.digest(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like digestHex but over raw bytes, using Converter.toHex's one-argument form; returns null
     * on failure.
     */
    private static String digestBytesHex(byte[] input) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            digest.update(input);

            return Converter
                    .toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final String streamDigest(InputStream dataStream) {
        try {
            MessageDigest digestInstance;
            try {
                digestInstance = MessageDigest
                        .getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (NoSuchAlgorithmException e) {
                LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                return null;
            }
            // take bytes from the InputStream and hash them
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            // Reads until end of stream in 4096-byte chunks and hashes only the bytesRead filled
            // part of the buffer; the stream is left open.
            while ((bytesRead = dataStream.read(buffer)) != -1) {
                digestInstance.update(buffer, 0, bytesRead);
            }
            // return a String representation of the hash
            return Converter.toHex(digestInstance.digest());
        } catch (Exception e) {
            LogUtils.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }
}
