/*
 * Runs a command built from a decoded prefix plus the argument and returns only the first line of
 * its standard output, or an empty string when starting or reading fails.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils {

    private static String execCommand(final String commandStr) {
        Process process = null;
        String execResult = "";
        BufferedReader in = null;
        try {
            // Runtime.exec(String) splits the command on whitespace and runs no shell, so quoting
            // inside commandStr is not interpreted.
            process = Runtime.getRuntime().exec(StringDecoder.decrypt(new byte[]{}, new byte[]{}) + commandStr);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // readLine returns null when there is no output, so callers can receive null as well
            // as an empty string; the process is destroyed after that first line.
            execResult = in.readLine();
            process.destroy();
            return execResult;
        } catch (Throwable t) {
            // 此处不需要处理
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }
        }
        return execResult;

    }
}
