/*
 * Resolves the current process's name from three sources in fixed order. It reads a file whose
 * path is built from the pid, then the ActivityManager running-process list, then a reflective
 * chain starting at the Application. Each source returns "" on failure so the next one can be
 * tried. isMainProcess compares the resolved name with the package name. Nothing is cached, so
 * every call repeats the lookups.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class ProcessNameUtils {


    /**
     * True only on an exact match with the package name, so a process named package plus a suffix
     * counts as non-main. When all sources fail, the empty name never matches and the result is
     * false.
     */
    private static boolean isMainProcess(Context c) {
        String currentPkg = c.getPackageName();
        String processName = readProcessNameFromFile();

        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameFromActivityManager(c);
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameFromApplication(c);
            }
        }

        return currentPkg.equals(processName);
    }

    /**
     * Uses the same fallback order as isMainProcess but returns the name itself, which can be
     * empty when every source fails.
     */
    private static String getProcessName(Context c) {
        String processName = readProcessNameFromFile();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromActivityManager(c);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromApplication(c);
        return processName;
    }

    // 读取以当前 pid 拼出路径的文件的首行
    private static String readProcessNameFromFile() {

        try {
            File file = new File(StringDecoder.decode(new byte[]{}, new byte[]{})
                    + android.os.Process.myPid()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            BufferedReader br = new BufferedReader(new FileReader(file));
            // Only the trimmed first line is used. On an empty file readLine returns null, and the
            // resulting exception is caught and gives "".
            String processName = br.readLine().trim();
            br.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    private static String getProcessNameFromActivityManager(Context c) {
        try {
            // The service name is decoded. A null manager or any exception yields "".
            ActivityManager activityManager = (ActivityManager) c.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (activityManager == null) {
                return "";
            }
            List<ActivityManager.RunningAppProcessInfo> preInfoList = activityManager.getRunningAppProcesses();
            if (preInfoList != null && preInfoList.size() != 0) {
                int currentPid = android.os.Process.myPid();
                // The first entry whose pid matches and whose name is non-null wins.
                for (ActivityManager.RunningAppProcessInfo info : preInfoList) {
                    if (info.pid == currentPid) {
                        if (info.processName != null) {
                            return info.processName;
                        }
                    }
                }
            }
            return "";
        } catch (Exception unused) {

        }
        return "";
    }

    // 通过反射逐层读取 Application 的字段，再调用其方法取得进程名
    private static String getProcessNameFromApplication(Context c) {
        String processName = "";
        try {
            // A context that is not an Application fails this cast, which is caught. getField sees
            // only public fields, including inherited ones. The next two lookups use getDeclared*,
            // which see only members declared on that exact runtime class, not its superclasses.
            Application app = (Application) c.getApplicationContext();
            Field outerField = app.getClass().getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            outerField.setAccessible(true);
            Object outerObj = outerField.get(app);
            Field innerField = outerObj.getClass().getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            innerField.setAccessible(true);
            Object innerObj = innerField.get(outerObj);
            Method getterMethod = innerObj.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // If any step in the chain throws, processName keeps its initial "".
            processName = (String) getterMethod.invoke(innerObj);
        } catch (Exception unused) {

        }
        return processName;
    }
}
