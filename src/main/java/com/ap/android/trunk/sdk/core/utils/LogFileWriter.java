/*
 * Appends timestamped lines to log files under the app cache directory. The subdirectory is named
 * from the formatted current time and the file from the caller's name. Every failure is swallowed,
 * so appending a log line never throws to the caller.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;
import com.ap.android.trunk.sdk.core.APCore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogFileWriter {

    private static final String logDirName = StringDecoder
      .decode(new byte[]{}, new byte[]{});

    /**
     * The directory path is joined by plain string concatenation, so separators come only from the
     * decoded pieces. The directory and file are created when absent, then each call writes the
     * formatted time, followed directly by the content and a newline.
     */
    public static void appendLog(String name, String content) {
        try {

            long time = System.currentTimeMillis();
            Date date = new Date(time);
            // SimpleDateFormat(指定的时间格式)
            SimpleDateFormat format = new SimpleDateFormat(
              StringDecoder.decode(new byte[]{},
                new byte[]{}));
            // 当时的日期
            String currentDate = format.format(date);

            File filePath = new File(getCacheDirPath() + logDirName +
              currentDate + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!filePath.exists()) {
                boolean dirsMade = filePath.mkdirs();
            }

            File file = new File(filePath, name);

            if (!file.exists()) {
                boolean fileCreated = file.createNewFile();
            }

            // Opening the stream with append set to true keeps earlier lines. The writer uses the
            // platform default charset.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
              new FileOutputStream(file, true)));

            long writeTime = System.currentTimeMillis();
            Date writeDate = new Date(writeTime);

            // SimpleDateFormat(指定的时间格式)
            SimpleDateFormat timeFormat = new SimpleDateFormat(StringDecoder
              .decode(new byte[]{},
                new byte[]{}));
            // 当前时间
            String dateString = timeFormat.format(writeDate);

            out.write(dateString + content);
            out.write("\n");

            out.flush();
            out.close();
        } catch (Exception e) {

        }
    }

    /**
     * Any exception here, for example from a null context, is swallowed by appendLog and nothing
     * is written.
     */
    private static String getCacheDirPath() {
        return APCore.getContext().getCacheDir().getAbsolutePath();
    }


    /**
     * A fresh SimpleDateFormat is built on each call, so no instance of that non-thread-safe class
     * is shared. It uses the default locale and time zone.
     */
    private static String formatTime(long time) {
        Date date = new Date(time);
        // SimpleDateFormat(指定的时间格式)
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder
          .decode(new byte[]{}, new byte[]{}));
        // 当时的日期
        return format.format(date);
    }


    /**
     * Same approach as formatTime, with its own decoded pattern.
     */
    private static String formatDay(long time) {
        Date date = new Date(time);
        // SimpleDateFormat(指定的时间格式)
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder
          .decode(new byte[]{}, new byte[]{}));
        // 当时的日期
        return format.format(date);
    }
}
