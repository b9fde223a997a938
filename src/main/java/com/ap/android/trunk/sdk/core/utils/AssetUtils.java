/*
 * Provides static asset helpers. copyAssets walks Context.getAssets().list() recursively and hands
 * each leaf asset's stream to FileWriteUtils, mirroring the asset tree under a target path.
 * readAssetText loads a whole asset into memory through Converter.toByteArray and turns it into a
 * String. The private getResourceId methods look up a resource id by name in the app's own
 * package. No state is shared between calls.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class AssetUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Throwing here blocks creation even through reflection, since every member is static.
     */
    private AssetUtils() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The getResourceId methods share this form: they pass the name, a decoded type string and the
     * app package to getIdentifier, which returns 0 when nothing matches.
     */
    private static int getResourceIdA(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdB(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdC(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdD(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdE(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdF(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdG(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdH(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdI(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }
    private static int getResourceIdJ(Context context, String name) {
        return context.getResources().getIdentifier(name,StringDecoder.decode(new byte[]{}, new byte[]{}),context.getPackageName());
    }

    /**
     * 递归复制 asset 目录或文件到目标路径
     *
     * @return 全部复制成功时返回 true
     */
    private static boolean copyAssets(Context c, String assetPath, String targetPath) {
        // Stays false if listing or opening throws IOException, so failures come back as false
        // instead of being thrown.
        boolean copied=false;
        try {
            String[] assetList = c.getAssets().list(assetPath);
            // A non-empty listing means assetPath is a directory. A null or empty listing is
            // handled as a single file and opened directly.
            if (assetList != null && assetList.length > 0) {
                boolean result = true;
                for (String subPath : assetList) {
                    // The &= keeps looping after a failed child, so every entry is still
                    // attempted. For example, children returning true, false, true give false.
                    // Both paths join parent and entry with the same decoded separator, so the
                    // target mirrors the asset tree.
                    result &= copyAssets(c,
                            assetPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + subPath,
                            targetPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + subPath);
                }
                copied = result;
            } else {
                // This method does not close the opened stream itself; FileWriteUtils's boolean
                // becomes the result.
                copied = FileWriteUtils.writeToFile(targetPath, c.getAssets().open(assetPath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copied;
    }


    private static String readAssetString(Context c, String file) {
        return readAssetText(c, file);
    }

    /**
     * 读取 Asset中的文本
     *
     * @param context 上下文
     * @param file    文件名
     * @return 返回file文件名的内容
     */
    public static String readAssetText(Context context, String file) {
        try {
            // The entire asset is held in memory at once, and a null byte array is read as empty
            // text.
            byte[] bytes = Converter.toByteArray(context.getAssets().open(file));
            if (bytes == null) return "";

            if (CoreUtils.isEmpty(null)) return new String(bytes);
            try {
                return new String(bytes, (String) null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
