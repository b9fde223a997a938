/*
 * Stand-in for FileDownloader's FileDownloadUtils (see FileDownloader in the parent package):
 * the file name a download gets inside a target folder.
 */
package com.liulishuo.filedownloader.wrap.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileDownloadUtils {

    /** The md5 of the url in hex. */
    public static String generateFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
